/*
 * Declares an empty class with no fields or methods.
 */
package com.quavator.passenger;

public class UserManager {
}
