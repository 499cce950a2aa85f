/*
 * Order states, each tied to an integer code read through getValue. The 21xx codes below 2196
 * cover an order's progress, and 2196 to 2199 cover the four sources of cancellation.
 */
package com.quavator.fycommon.enums;

/**
 * 订单状态
 */

public enum OrdersStateEnum {
    /**
     * 预定
     */
    RESERVE(2101),
    /**
     * 派单
     */
    MATCH(2102),

    COME(2121),
    /**
     * 现场订单，司机去接
     */
    READY_GO(2130),

    /**
     * 上车
     */
    ONCAR(2103),
    /**
     * 到达
     */
    ARRIVE(2104),
    /**
     * 支付
     */
    PAY(2105),
    /**
     * 评价
     */
    RATED(2106),

    /**
     * 系统取消
     */
    SYSTEM_CANCEL(2196),
    /**
     * 司机取消
     */
    DRIVER_CANCEL(2197),
    /**
     * 用户取消
     */
    REGISTERUSER_CANCEL(2198),
    /**
     * 经理取消
     */
    MANAGER_CANCEL(2199),
    ;
    private final int value;

    OrdersStateEnum(int v) {
        this.value = v;
    }

    public int getValue() {
        return value;
    }

    /**
     * An overload, not an override of Object.equals, so it is chosen only when the argument's
     * static type is OrdersStateEnum. It compares codes, and a null argument throws
     * NullPointerException.
     */
    public boolean equals(OrdersStateEnum ose) {
        return this.value == ose.getValue();
    }
}
