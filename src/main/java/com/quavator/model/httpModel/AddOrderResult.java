/*
 * Bundles what an order submission returns: the saved order model together with the online driver
 * count and the match mode, all filled and read through plain getters and setters with no logic.
 */
package com.quavator.model.httpModel;

import com.quavator.model.AddOrderModel;

/**
 * func:执司返回订单模型
 * 
 */
public class AddOrderResult {
	private int driversCount;       //在线司机数
	private int matchType;          //0-全部， 1-按司机， 2-人工
	private AddOrderModel order;    //订单模型
	
	public int getDriversCount() {
		return driversCount;
	}
	public void setDriversCount(int driversCount) {
		this.driversCount = driversCount;
	}
	public int getMatchType() {
		return matchType;
	}
	public void setMatchType(int matchType) {
		this.matchType = matchType;
	}
	public AddOrderModel getOrder() {
		return order;
	}
	public void setOrder(AddOrderModel order) {
		this.order = order;
	}
}
