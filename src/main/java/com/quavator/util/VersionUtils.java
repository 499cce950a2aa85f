/*
 * Constants for update-check results and build types. VERSION selects this build's type, here the
 * official one.
 */
package com.quavator.util;

/**
 * 客户端版本参数
 */

public class VersionUtils {

    /**
     * 是否需要更新
     */
    public static final int NEW_NEED = 1;
    /**
     * 是否需要强制安装
     **/
    public static final int NEW_FORCE = 2;
    /**
     * 无需更新
     **/
    public static final int NEW_NO = 0;

    /**
     * 版本类型
     **/
    public final static int VERSION_TEST = 1;
    public final static int VERSION_BETA = 2;
    public final static int VERSION_OFFICIAL = 3;
    public final static int VERSION_TEST_PC = -1;

    /**
     * 版本类型:1=测试版;2=beta 版;3=正式版;
     */
    public final static int VERSION = VERSION_OFFICIAL;

}
