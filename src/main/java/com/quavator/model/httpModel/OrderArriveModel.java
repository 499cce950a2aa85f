/*
 * Serializable holder for the arrival time, kept as the string the server sends.
 */
package com.quavator.model.httpModel;

import java.io.Serializable;

/**
 * 订单到达信息。
 */
public class OrderArriveModel implements Serializable {
    private String arriveTime;  //到达时间

    public String getArriveTime() {
        return arriveTime;
    }
}
