/*
 * Holds one coupon record as plain fields with getters and setters: an integer id, a user id, an
 * amount, two date strings and a line name, with no validation or conversion.
 */
package com.quavator.model.httpModel;

public class CouponModel {

    private int id;
    private String userId;
    /**
     * The amount is a double, so totals summed from it can carry binary rounding error before
     * display.
     */
    private double couponMoney;
    /**
     * Dates stay as received strings; any parsing or comparison is left to callers.
     */
    private String useDate;
    private String beginDate;
    private String lineName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public double getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(double couponMoney) {
        this.couponMoney = couponMoney;
    }

    public String getUseDate() {
        return useDate;
    }

    public void setUseDate(String useDate) {
        this.useDate = useDate;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

}
