/*
 * Holds the shared intent extra key that controls navigation.
 */
package com.quavator.fycommon;

public class IntentExtraKey {

    /**跳转控制**/
    public static final String KEY_ACTION = "goto";


}
