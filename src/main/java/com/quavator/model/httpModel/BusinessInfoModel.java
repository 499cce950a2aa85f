/*
 * Car types offered for a business car order. carTypes is null when the response omits it.
 */
package com.quavator.model.httpModel;

import java.util.List;

/**
 * 公务专车信息: 可选车型及其报价。
 */
public class BusinessInfoModel {
    private List<BusinessCarTypeModel> carTypes;

    public List<BusinessCarTypeModel> getCarTypes() {
        return carTypes;
    }
}
