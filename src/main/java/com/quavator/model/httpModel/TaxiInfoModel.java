package com.quavator.model.httpModel;

/**
 * 城市的出租车服务, id 作为下单的 taxiId。
 */
public class TaxiInfoModel {
    private int id;

    public int getId() {
        return id;
    }
}
