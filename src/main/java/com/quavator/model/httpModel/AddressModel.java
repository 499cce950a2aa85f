/*
 * Saved address entry from the server list. addressType is the only field with a setter, so a
 * client can retag an entry as home, office or other.
 */
package com.quavator.model.httpModel;

/**
 * 常用地址。addressType: 1 家, 2 公司, 3 其他。
 */
public class AddressModel {
    private int id;
    private String address;
    private int addressType;

    public int getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public int getAddressType() {
        return addressType;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }
}
