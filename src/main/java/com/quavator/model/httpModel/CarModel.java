/*
 * Read-only vehicle details of a driver. The class is Serializable so it can travel with its
 * driver model inside an Intent or Bundle.
 */
package com.quavator.model.httpModel;

import java.io.Serializable;

/**
 * 司机的车辆信息 (DriverModel.car)。
 */
public class CarModel implements Serializable {
    private String vehicleNo;       //车牌号
    private String brand;           //品牌
    private String vehicleColor;    //颜色

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getBrand() {
        return brand;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }
}
