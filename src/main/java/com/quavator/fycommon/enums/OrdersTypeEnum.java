/*
 * Order categories, each with a numeric code from 2001 to 2009, with gaps, and a display name. The
 * two intercity kinds share the same name, so the name alone does not identify a constant.
 */
package com.quavator.fycommon.enums;

/**
 *
 * 订单类型（分类）
 */

public enum  OrdersTypeEnum {
    /**
     * 包车
     */
    OUTSIDE_CHARTERED(2001, "城际出行"),
    /**
     * 拼车
     */
    OUTSIDE_CARPOOLING(2002, "城际出行"),
    /**
     * 城内出行
     */
    INSIDE(2005, "城内出行"),
    /**
     * 小件快递
     */
    EXPRESS(2006, "小件快递"),
    /**
     * 公务专车
     */
    BUSINESS(2007, "公务专车"),
    /**
     * 旅游专线
     */
    TRAVEL(2008, "旅游专线"),
    /**
     * 出租车
     */
    TAXI(2009, "出租车"),
    ;

    public final int value;
    /**
     * This field is separate from Enum.name(): name() returns the constant's identifier, such as
     * "TAXI", while this field holds the display text.
     */
    public final String name;

    OrdersTypeEnum(int v, String name){
        this.value = v;
        this.name = name;
    }

    public int getValue(){
        return this.value;
    }
}
