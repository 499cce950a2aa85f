/*
 * Holds the amount to pay and the query string that a payment request returns.
 */
package com.quavator.model.httpModel;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class ReadyPayAliResult implements Serializable {
    @Json(name = "payMoney")
    private double payMoney;
    /**
     * Maps the all-lowercase JSON key querystring onto the camel-case field, so renaming the field
     * leaves the wire name unchanged.
     */
    @Json(name = "querystring")
    private String queryString;

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }
}
