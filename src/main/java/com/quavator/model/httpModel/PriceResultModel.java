/*
 * Holds one fare result as returned: a total price, a basic price, the distance and time counted,
 * and further count-and-amount pairs for over distance, over time, starting fee, night and
 * long-distance charges. It only stores values through getters and setters, and computes nothing.
 */
package com.quavator.model.httpModel;

public class PriceResultModel {
    /**
     * Total price; nothing in this class sums it from the parts below, so it agrees with them only
     * if whoever sets it made it so.
     */
    private double price;
    private double basicPrice;
    /**
     * Distances and times are ints, so they hold whole units only, while every money field is a
     * double.
     */
    private int mile;
    private int minute;
    /**
     * overMile and overMinute pair with overMilePrice and overMinutePrice as a count and its
     * amount.
     */
    private int overMile;
    private int overMinute;
    private double overMilePrice;
    private double overMinutePrice;

    private double startMoney;
    private int driveMile ;//起步里程
    private int dirveTime;//行车时间
    /**
     * Each of these counts pairs with the money field after it: nightMile with nightMoney,
     * longMile with longMoney.
     */
    private int nightMile;//夜间里程
    private double nightMoney;//夜间费
    private int longMile;//远途里程
    private double longMoney;


    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }


    public double getBasicPrice() {
        return basicPrice;
    }

    public void setBasicPrice(double basicPrice) {
        this.basicPrice = basicPrice;
    }

    public int getMile() {
        return mile;
    }

    public void setMile(int mile) {
        this.mile = mile;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getOverMile() {
        return overMile;
    }

    public void setOverMile(int overMile) {
        this.overMile = overMile;
    }

    public int getOverMinute() {
        return overMinute;
    }

    public void setOverMinute(int overMinute) {
        this.overMinute = overMinute;
    }

    public double getOverMilePrice() {
        return overMilePrice;
    }

    public void setOverMilePrice(double overMilePrice) {
        this.overMilePrice = overMilePrice;
    }

    public double getOverMinutePrice() {
        return overMinutePrice;
    }

    public void setOverMinutePrice(double overMinutePrice) {
        this.overMinutePrice = overMinutePrice;
    }

    public double getStartMoney() {
        return startMoney;
    }

    public void setStartMoney(double startMoney) {
        this.startMoney = startMoney;
    }

    public int getDriveMile() {
        return driveMile;
    }

    public void setDriveMile(int driveMile) {
        this.driveMile = driveMile;
    }

    /**
     * Accessors follow the field name dirveTime exactly; getDriveMile above belongs to the
     * separate field driveMile.
     */
    public int getDirveTime() {
        return dirveTime;
    }

    public void setDirveTime(int dirveTime) {
        this.dirveTime = dirveTime;
    }

    public int getNightMile() {
        return nightMile;
    }

    public void setNightMile(int nightMile) {
        this.nightMile = nightMile;
    }

    public double getNightMoney() {
        return nightMoney;
    }

    public void setNightMoney(double nightMoney) {
        this.nightMoney = nightMoney;
    }

    public int getLongMile() {
        return longMile;
    }

    public void setLongMile(int longMile) {
        this.longMile = longMile;
    }

    public double getLongMoney() {
        return longMoney;
    }

    public void setLongMoney(double longMoney) {
        this.longMoney = longMoney;
    }
}
