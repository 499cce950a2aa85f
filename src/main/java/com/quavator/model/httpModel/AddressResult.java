/*
 * Wraps the saved-address list under the JSON key address. The list is null when the key is
 * missing.
 */
package com.quavator.model.httpModel;

import java.util.List;

/**
 * 常用地址列表的返回结果。
 */
public class AddressResult {
    private List<AddressModel> address;

    public List<AddressModel> getAddress() {
        return address;
    }
}
