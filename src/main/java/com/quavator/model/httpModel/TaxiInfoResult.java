/*
 * Pairs one taxi's info with the list of coupons that can be applied, as a single response object.
 */
package com.quavator.model.httpModel;

import java.util.List;

public class TaxiInfoResult {
    private TaxiInfoModel taxi;
    private List<OrderCouponModel> coupons;

    public TaxiInfoModel getTaxi() {
        return taxi;
    }

    public void setTaxi(TaxiInfoModel taxi) {
        this.taxi = taxi;
    }

    public List<OrderCouponModel> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<OrderCouponModel> coupons) {
        this.coupons = coupons;
    }
}
