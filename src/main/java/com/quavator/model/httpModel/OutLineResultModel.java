/*
 * Carries one response holding two lists, the available order coupons and the out-of-town lines,
 * each null until set or decoded.
 */
package com.quavator.model.httpModel;

import java.util.List;

public class OutLineResultModel {
    private List<OrderCouponModel> coupons;
    private List<OutCityLineModel> lines;

    public List<OrderCouponModel> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<OrderCouponModel> coupons) {
        this.coupons = coupons;
    }

    public List<OutCityLineModel> getLines() {
        return lines;
    }

    public void setLines(List<OutCityLineModel> lines) {
        this.lines = lines;
    }
}
