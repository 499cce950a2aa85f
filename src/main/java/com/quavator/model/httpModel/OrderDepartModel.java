/*
 * Serializable holder for the departure time, kept as the string the server sends.
 */
package com.quavator.model.httpModel;

import java.io.Serializable;

/**
 * 订单出发信息。
 */
public class OrderDepartModel implements Serializable {
    private String departTime;  //出发时间

    public String getDepartTime() {
        return departTime;
    }
}
