/*
 * Holds the full detail of one order: on top of what OrderModel carries, it adds business and
 * company ids and names, ticket, freight, coupon and payable amounts, a rating flag, a car type
 * and driver name, and nested departure, arrival and driver models. It is a plain holder with
 * getters and setters and no logic of its own. NoticeModel.getOrderBody fills it from a notice's
 * JSON body through Moshi, so each field name here is also the JSON key it is read from.
 */
package com.quavator.model.httpModel;

import java.io.Serializable;

public class OrderDetailModel extends OrderModel implements Serializable {
    private int businessId;
    private int businessPriceId;
    private int companyId;
    private String orderDate;//下单时间
    /**
     * Kept as an int code beside the separate terminalStr; each has its own setter, and nothing
     * here derives one from the other.
     */
    private int terminal;//下单方式
    private int isRob;//true已被抢；false待抢单
    private String companyName;
    private int ticketNum;//票数
    private double ticketMoney;//票价
    private double transport;//运费
    private double couponMoney;//抵用券金额
    /**
     * An int id, so it reads 0 until something sets it.
     */
    private int couponId;//抵用券id
    /**
     * Stored as received: no method here derives it from ticketMoney, transport or couponMoney, so
     * a caller that changes one of those must set this as well.
     */
    private double payableMoney;//应支付金额
    private double orderMoney;

    private String businessPriceName;
    private String carTypeName;
    /**
     * Held apart from the nested driver model below; the two are set independently and are not
     * kept in step here.
     */
    private String driverName;
    private int rated;//是否已评价 0未评价 1已评价

    private int matchType;
    private String terminalStr;
    /**
     * depart, arrive and driver stay null until set or supplied in the decoded JSON, so readers
     * should check them before use.
     */
    private OrderDepartModel depart; //出发地信息
    private OrderArriveModel arrive;  //目的地信息
    private DriverModel driver;  //司机信息

    /**
     * Hands the summary order to OrderModel's constructor; every field declared in this class
     * starts at its Java default (0, 0.0 or null) and has to be filled through the setters
     * afterwards.
     */
    public OrderDetailModel(OrderModel model){
        super(model);
    }

    public int getRated() {
        return rated;
    }

    public void setRated(int rated) {
        this.rated = rated;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public int getTerminal() {
        return terminal;
    }

    public void setTerminal(int terminal) {
        this.terminal = terminal;
    }

    public int getIsRob() {
        return isRob;
    }

    public void setIsRob(int isRob) {
        this.isRob = isRob;
    }

    public String getTerminalStr() {
        return terminalStr;
    }

    public void setTerminalStr(String terminalStr) {
        this.terminalStr = terminalStr;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public DriverModel getDriver() {
        return driver;
    }

    public void setDriver(DriverModel driver) {
        this.driver = driver;
    }

    public double getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(double orderMoney) {
        this.orderMoney = orderMoney;
    }

    public int getBusinessId() {
        return businessId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public int getBusinessPriceId() {
        return businessPriceId;
    }

    public void setBusinessPriceId(int businessPriceId) {
        this.businessPriceId = businessPriceId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getBusinessPriceName() {
        return businessPriceName;
    }

    public void setBusinessPriceName(String businessPriceName) {
        this.businessPriceName = businessPriceName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(int ticketNum) {
        this.ticketNum = ticketNum;
    }

    public double getTicketMoney() {
        return ticketMoney;
    }

    public void setTicketMoney(double ticketMoney) {
        this.ticketMoney = ticketMoney;
    }

    public double getTransport() {
        return transport;
    }

    public void setTransport(double transport) {
        this.transport = transport;
    }

    public double getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(double couponMoney) {
        this.couponMoney = couponMoney;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public double getPayableMoney() {
        return payableMoney;
    }

    public void setPayableMoney(double payableMoney) {
        this.payableMoney = payableMoney;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public OrderDepartModel getDepart() {
        return depart;
    }

    public void setDepart(OrderDepartModel depart) {
        this.depart = depart;
    }

    public OrderArriveModel getArrive() {
        return arrive;
    }

    public void setArrive(OrderArriveModel arrive) {
        this.arrive = arrive;
    }
}
