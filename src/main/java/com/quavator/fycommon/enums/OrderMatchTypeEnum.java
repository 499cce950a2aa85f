/*
 * Dispatch modes, each carrying its integer code in value: 1, 2 and 3.
 */
package com.quavator.fycommon.enums;

/**
 *
 * 派单模式
 */

public enum  OrderMatchTypeEnum {
    /**
     * 人工
     */
    MANPOWER(1),
    /**
     * 系统加抢单
     */
    SYSTEM(2),
    /**
     * 抢单
     */
    ROB(3)
    ;
    public int value;

    OrderMatchTypeEnum(int v){
        this.value = v;
    }
}
