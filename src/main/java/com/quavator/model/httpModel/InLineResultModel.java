/*
 * Returns one in-city point record together with the coupons usable on it; both fields are null
 * until their setters run.
 */
package com.quavator.model.httpModel;

import java.util.List;

/**
 * func:市内点（航线）Result
 * 
 */
public class InLineResultModel {
	private InCityLineModel onPoint;
	private List<OrderCouponModel> coupons;
	public InCityLineModel getOnPoint() {
		return onPoint;
	}
	public void setOnPoint(InCityLineModel onPoint) {
		this.onPoint = onPoint;
	}
	public List<OrderCouponModel> getCoupons() {
		return coupons;
	}
	public void setCoupons(List<OrderCouponModel> coupons) {
		this.coupons = coupons;
	}
}
