/*
 * Read-only rental option for a business car: its display name, its price, and the id that is sent
 * back when the order is placed.
 */
package com.quavator.model.httpModel;

/**
 * 公务专车报价 (租用方式, 如"半日租")。id 作为下单的 businessPriceId。
 */
public class BusinessPriceModel {
    private int id;
    private String name;
    private double price;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }
}
