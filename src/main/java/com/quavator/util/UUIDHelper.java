package com.quavator.util;

import android.content.Context;

import java.util.UUID;

/**
 * Makes the device id that MobileInfoManager stores once under "UUID" and sends as push tag.
 */
public class UUIDHelper {

    public static String create(Context context) {
        return UUID.randomUUID().toString();
    }
}
