package com.quavator.fycommon.enums;

/**
 * <p>
 *     订单类型
 * 拼车合乘 或者 包车人
 * </p>
 */

public enum  OrderModeEnum {
    /**
     * 合乘
     */
    CARPOOLING(1),

    /**
     * 包车
     */
    CHARTERED(2),
    /**
     * Holds 0, outside the codes 1 and 2 used by the real modes.
     */
    NULL(0),
    ;
    public int value;

    OrderModeEnum(int v){
        this.value = v;
    }
}
