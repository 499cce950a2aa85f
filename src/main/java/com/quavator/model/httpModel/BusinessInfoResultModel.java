/*
 * Pairs one business-car record with the coupons usable on it, as a result object built by setters
 * and read by getters, with no logic of its own.
 */
package com.quavator.model.httpModel;

import java.util.List;

/**
 * func:商务车信息Result（用于订单Coupon）
 * 
 */
public class BusinessInfoResultModel {
	private BusinessInfoModel business;			//商务车信息
	private List<OrderCouponModel> coupons;     //可用优惠券
	
	public BusinessInfoModel getBusiness() {
		return business;
	}
	public void setBusiness(BusinessInfoModel business) {
		this.business = business;
	}
	public List<OrderCouponModel> getCoupons() {
		return coupons;
	}
	public void setCoupons(List<OrderCouponModel> coupons) {
		this.coupons = coupons;
	}
}
