package com.quavator.model.httpModel;

import java.util.List;

/**
 * 订单分页结果。列表页把 pageSize 当作总页数来判断是否还有下一页。
 */
public class PageOrderModel {
    private int total;
    private int pageSize;
    private List<OrderModel> rows;

    public int getTotal() {
        return total;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<OrderModel> getRows() {
        return rows;
    }
}
