package com.quavator.tp.ali_plugin.utils;

/**
 * The plugin's name for the app's thread manager: init, runInThreadPool, runInUiThread and
 * runInUiThreadDelayed are those of com.quavator.util.GlobalThreadManager, so the plugin and the
 * app share one pool and one main-thread handler.
 */
public class GlobalThreadManager extends com.quavator.util.GlobalThreadManager {
}
