/*
 * One service module enabled in a city, either parsed from the server or built locally by
 * createDefaultList when a city has no configuration.
 */
package com.quavator.model.httpModel;

import com.quavator.fycommon.enums.OrdersTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市开通的服务模块: moduleId 为订单类型值 (OrdersTypeEnum, 2001 代表整个城际模块), moduleName 为选项卡名称。
 */
public class CityServiceModel {
    private int moduleId;
    private String moduleName;

    public CityServiceModel() {
    }

    private CityServiceModel(int moduleId, String moduleName) {
        this.moduleId = moduleId;
        this.moduleName = moduleName;
    }

    /**
     * 城市没有配置时使用的默认模块: 城际、城内、公务专车、旅游、出租车 (全部服务里都有图标)。
     */
    public static List<CityServiceModel> createDefaultList() {
        List<CityServiceModel> list = new ArrayList<>();
        // The order of this array sets the order of the returned list. The list has five entries,
        // and each takes its id and name from the value and name fields of its enum constant.
        OrdersTypeEnum[] types = {OrdersTypeEnum.OUTSIDE_CHARTERED, OrdersTypeEnum.INSIDE,
                OrdersTypeEnum.BUSINESS, OrdersTypeEnum.TRAVEL, OrdersTypeEnum.TAXI};
        for (OrdersTypeEnum type : types) {
            list.add(new CityServiceModel(type.value, type.name));
        }
        return list;
    }

    public int getModuleId() {
        return moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }
}
