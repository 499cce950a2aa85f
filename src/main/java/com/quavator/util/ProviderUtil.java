/*
 * Builds the FileProvider authority as the package name plus ".fileprovider".
 */
package com.quavator.util;

import android.content.Context;

public class ProviderUtil {
    public static String getFileProviderName(Context context){
        return context.getPackageName()+".fileprovider";
    }
}
