package com.quavator.model.httpModel;

/**
 * 用户的抵用优惠券 (InCityPriceModel.userCoupon)。与 CouponModel 是同一个模型, 这里沿用它。
 */
public class UserCouponBean extends CouponModel {
}
