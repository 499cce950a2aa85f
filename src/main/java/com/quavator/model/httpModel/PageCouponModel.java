/*
 * Page of coupon rows with a separate total from the server. rows is null when the response omits
 * it.
 */
package com.quavator.model.httpModel;

import java.util.List;

/**
 * 优惠券分页结果。
 */
public class PageCouponModel {
    private int total;
    private List<OrderCouponModel> rows;

    public int getTotal() {
        return total;
    }

    public List<OrderCouponModel> getRows() {
        return rows;
    }
}
