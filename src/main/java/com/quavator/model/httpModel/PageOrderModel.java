/*
 * Page of orders with the server's total kept apart from rows. Either may be absent, which leaves
 * 0 or null.
 */
package com.quavator.model.httpModel;

import java.util.List;

/**
 * 订单分页结果。
 */
public class PageOrderModel {
    private int total;
    private List<OrderModel> rows;

    public int getTotal() {
        return total;
    }

    public List<OrderModel> getRows() {
        return rows;
    }
}
