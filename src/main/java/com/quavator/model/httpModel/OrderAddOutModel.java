/*
 * Gathers the request fields for creating a reservation, dedicated-trip or charter order in one
 * object. Fields fall into groups by order kind, but the class enforces none of them: unset
 * strings remain null and unset ints and doubles remain 0, so which groups are filled is left to
 * the caller.
 */
package com.quavator.model.httpModel;

/**
 * func:预约订单、专程订单、包车订单
 * 
 */
public class OrderAddOutModel {
	//所有的订单共用
	private String startLat;		// 	起始点纬度
	/**
	 * Coordinates are kept as Strings, not numbers, so they pass on exactly as the caller formats
	 * them and are not parsed or range-checked here.
	 */
	private String	startLng;		// 	起始点经度
	private String	mobilePhone;	// 		乘车人电话
	private String requirement;			//用车要求
	private int carTypeId;				//车型ID
	private int ordersType;				//订单类型
	/**
	 * payMoney is a double, so amounts are inexact binary fractions.
	 */
	private double payMoney;			//消费金额
	
	/**
	 * (预约订单 + 专程订单 + 包车订单) 配字段
	 */
	private String startAddress;	//	起始点文字地址	地址和经纬度对应
	private String	startPoint;		//起始点地址
	
	/**
	 * The same lineId field serves both as a line ID and as an in-city point ID, so its meaning
	 * depends on the order kind.
	 */
	private int		lineId;			//航线ID（市内点ID）
	private int	empNumber;		//乘车人数
	
	private String	contacts;		//		 联系人及电话
	/**
	 * goDate is only text; nothing here checks that it matches the pattern noted beside it.
	 */
	private String	goDate;			//		出发时间	yyyy-MM-dd HH:mm
	
	
	//以下参数为专程订单和包车订单用
	private String	endPoint;		//		终点地址
	/**
	 * For reservation orders, which use the shared start fields, the end fields stay null unless
	 * the caller sets them.
	 */
	private String	endLat;			//		终点纬度
	private String	endLng;			//		终点经度
	private String endAddress;		//  	终点文字地址
	public String getStartLat() {
		return startLat;
	}
	public void setStartLat(String startLat) {
		this.startLat = startLat;
	}
	public int getEmpNumber() {
		return empNumber;
	}
	public void setEmpNumber(int empNumber) {
		this.empNumber = empNumber;
	}
	public String getStartAddress() {
		return startAddress;
	}
	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}
	public String getStartPoint() {
		return startPoint;
	}
	public void setStartPoint(String startPoint) {
		this.startPoint = startPoint;
	}
	public int getLineId() {
		return lineId;
	}
	public void setLineId(int lineId) {
		this.lineId = lineId;
	}
	public int getCarTypeId() {
		return carTypeId;
	}
	public void setCarTypeId(int carTypeId) {
		this.carTypeId = carTypeId;
	}
	public String getRequirement() {
		return requirement;
	}
	public void setRequirement(String requirement) {
		this.requirement = requirement;
	}

	public String getContacts() {
		return contacts;
	}
	public void setContacts(String contacts) {
		this.contacts = contacts;
	}
	public String getGoDate() {
		return goDate;
	}
	public void setGoDate(String goDate) {
		this.goDate = goDate;
	}
	public String getEndPoint() {
		return endPoint;
	}
	public void setEndPoint(String endPoint) {
		this.endPoint = endPoint;
	}
	public String getEndLat() {
		return endLat;
	}
	public void setEndLat(String endLat) {
		this.endLat = endLat;
	}
	public String getMobilePhone() {
		return mobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
	public String getEndLng() {
		return endLng;
	}
	public void setEndLng(String endLng) {
		this.endLng = endLng;
	}
	public int getOrdersType() {
		return ordersType;
	}
	public void setOrdersType(int ordersType) {
		this.ordersType = ordersType;
	}
	public String getEndAddress() {
		return endAddress;
	}
	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}
	public String getStartLng() {
		return startLng;
	}
	public void setStartLng(String startLng) {
		this.startLng = startLng;
	}
	public double getPayMoney() {
		return payMoney;
	}
	public void setPayMoney(double payMoney) {
		this.payMoney = payMoney;
	}
}
