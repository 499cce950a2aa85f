/*
 * Carries an in-city price quote: the payable amount as a double and the coupon applied to it,
 * which stays null until set.
 */
package com.quavator.model.httpModel;

/**
 * func:市内价格模型
 * 
 */
public class InCityPriceModel {
	private double payableMoney;         //订单费用
	private UserCouponBean userCoupon;   //抵用优惠券
	public UserCouponBean getUserCoupon() {
		return userCoupon;
	}
	public void setUserCoupon(UserCouponBean userCoupon) {
		this.userCoupon = userCoupon;
	}
	public double getPayableMoney() {
		return payableMoney;
	}
	public void setPayableMoney(double payableMoney) {
		this.payableMoney = payableMoney;
	}
}
