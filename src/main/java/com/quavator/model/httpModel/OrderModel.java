/*
 * Basic order fields shared by order lists and order details, Serializable so an order can travel
 * in an Intent. One constructor copies another order and one builds an order from an order form.
 * The has methods report whether the start and end coordinates are present.
 */
package com.quavator.model.httpModel;

import com.quavator.model.AddOrderModel;

import java.io.Serializable;

/**
 * 订单列表/详情共用的订单基本信息 (OrderDetailModel 继承它)。
 * 字段名就是 JSON 键名; 不要在这里声明 OrderDetailModel 已有的字段, 否则 JSON 解析会冲突。
 */
public class OrderModel implements Serializable {
    private int id;                 //订单id
    private int orderType;          //订单类型 OrdersTypeEnum
    private String orderTypeStr;    //订单类型名称
    private int state;              //订单状态 OrdersStateEnum
    private String stateStr;        //订单状态名称
    private String statePassenger;  //乘客端状态文字
    private String goDate;          //出发时间
    private String startPoint;
    private double startLat;
    private double startLng;
    private String endPoint;
    private double endLat;
    private double endLng;
    private double payMoney;        //支付金额
    private int driverId;           //司机id

    /**
     * Used for parsing. Every number starts at 0 and every string at null until the JSON fills it.
     */
    public OrderModel() {
    }

    /**
     * 复制另一个订单的基本字段 (例如从 OrderDetailModel 得到一个只含基本信息的订单)。
     */
    public OrderModel(OrderModel model) {
        // Copies each field declared in this class. A subclass passed in therefore yields a plain
        // OrderModel without its extra fields, and a null argument throws NullPointerException.
        this.id = model.id;
        this.orderType = model.orderType;
        this.orderTypeStr = model.orderTypeStr;
        this.state = model.state;
        this.stateStr = model.stateStr;
        this.statePassenger = model.statePassenger;
        this.goDate = model.goDate;
        this.startPoint = model.startPoint;
        this.startLat = model.startLat;
        this.startLng = model.startLng;
        this.endPoint = model.endPoint;
        this.endLat = model.endLat;
        this.endLng = model.endLng;
        this.payMoney = model.payMoney;
        this.driverId = model.driverId;
    }

    /**
     * 由下单表单 (或下单返回的订单) 生成订单, 用于打开订单详情。
     */
    public OrderModel(AddOrderModel model) {
        // orderTypeStr, state and stateStr are not taken from the form. They stay null or 0 until
        // they are set later, so getState returns 0 for an order built this way.
        this.id = model.getId();
        this.orderType = model.getOrderType();
        this.statePassenger = model.getStatePassenger();
        this.goDate = model.getGoDate();
        this.startPoint = model.getStartPoint();
        this.startLat = model.getStartLat();
        this.startLng = model.getStartLng();
        this.endPoint = model.getEndPoint();
        this.endLat = model.getEndLat();
        this.endLng = model.getEndLng();
        this.payMoney = model.getPayMoney();
        this.driverId = model.getDriverId();
    }

    /**
     * 与 AddOrderModel 相同: 两个坐标都不为 0 才算有起点。
     */
    public boolean hasStartPoint() {
        // Uses != 0, so negative coordinates still count. For example, (0, 116.4) has no start
        // point, while (-33.9, 151.2) has one.
        return (startLat != 0 && startLng != 0);
    }

    /**
     * 与 AddOrderModel 相同: 两个坐标都大于 0 才算有终点。
     */
    public boolean hasEndPoint() {
        // Stricter than hasStartPoint: (-33.9, 151.2) has no end point here, even though it would
        // pass the start check.
        return (endLat > 0 && endLng > 0);
    }

    public int getId() {
        return id;
    }

    /**
     * Setters exist only for id, order type, type name and state. Every other field changes only
     * through parsing or the constructors.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getOrderTypeStr() {
        return orderTypeStr;
    }

    public void setOrderTypeStr(String orderTypeStr) {
        this.orderTypeStr = orderTypeStr;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStateStr() {
        return stateStr;
    }

    public String getStatePassenger() {
        return statePassenger;
    }

    public String getGoDate() {
        return goDate;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public double getStartLat() {
        return startLat;
    }

    public double getStartLng() {
        return startLng;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public double getEndLat() {
        return endLat;
    }

    public double getEndLng() {
        return endLng;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public int getDriverId() {
        return driverId;
    }
}
