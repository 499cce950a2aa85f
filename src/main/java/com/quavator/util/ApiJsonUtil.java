package com.quavator.util;

/**
 * 网络传输数据工具类
 */
public class ApiJsonUtil {

}
