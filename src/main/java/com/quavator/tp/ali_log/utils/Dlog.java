/*
 * Both methods only read AliLogManager's log switch and write the message nowhere.
 */
package com.quavator.tp.ali_log.utils;

import com.quavator.tp.ali_log.AliLogManager;

public class Dlog {
	public static void e(String tag,String msg){
		AliLogManager.isLogOpen();
	}

	public static void d(String tag,String msg){
		AliLogManager.isLogOpen();
	}
}
