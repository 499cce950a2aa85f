package com.quavator.util;

/**
 * Older name of NetUtils: isConnected is NetUtils.isConnected.
 */
public class NetUtil extends NetUtils {
}
