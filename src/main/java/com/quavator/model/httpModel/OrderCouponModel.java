/*
 * Read-only coupon parsed from the server. No method here checks the -1 and 0 "not restricted"
 * markers, so callers must test them before matching a coupon to an order.
 */
package com.quavator.model.httpModel;

/**
 * 优惠券。lineId / orderType / carType 为 -1 表示不限, mode 为 -1 或 0 表示不限;
 * startTime / endTime 为有效期 ("yyyy-MM-dd HH:mm"); str 为 "服务类型|线路名|券类型"。
 */
public class OrderCouponModel {
    private int id;
    private double couponMoney;     //抵用金额
    private String str;
    /**
     * The validity bounds stay as strings, so parse both with the same yyyy-MM-dd HH:mm pattern
     * before comparing them with a time.
     */
    private String startTime;
    private String endTime;
    private int lineId;
    private int mode;
    private int orderType;
    private String orderTypeStr;
    private int carType;

    public int getId() {
        return id;
    }

    /**
     * A double holds the amount, so round it before display or arithmetic that must come out
     * exact.
     */
    public double getCouponMoney() {
        return couponMoney;
    }

    public String getStr() {
        return str;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getLineId() {
        return lineId;
    }

    public int getMode() {
        return mode;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getOrderTypeStr() {
        return orderTypeStr;
    }

    public int getCarType() {
        return carType;
    }
}
