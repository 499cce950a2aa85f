/*
 * Vehicle entity parsed from a track entity search, with its latest position and custom fields.
 * Equality uses entity_name only, so in sets and list lookups two results with the same name count
 * as one vehicle.
 */
package com.quavator.model.baidu;

/**
 * 鹰眼实体 (一辆车, entity_name 为司机id)。carType、receiptState 是自定义字段 (receiptState 0 为空闲)。
 * 首页按实体判断前后两次查询是否同一辆车, 所以 equals/hashCode 比较 entity_name。
 */
public class EntitiesBean {
    private String entity_name;
    private LatestLocationBean latest_location;
    private int carType;
    private int receiptState;

    public LatestLocationBean getLatest_location() {
        return latest_location;
    }

    public int getCarType() {
        return carType;
    }

    public int getReceiptState() {
        return receiptState;
    }

    /**
     * 没有 entity_name 的实体只等于它自己。
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EntitiesBean)) return false;
        EntitiesBean other = (EntitiesBean) o;
        // A null name never matches, not even another bean with a null name.
        return entity_name != null && entity_name.equals(other.entity_name);
    }

    @Override
    public int hashCode() {
        // For a null name this falls back to the identity hash, which agrees with equals, where
        // such a bean equals only itself.
        return entity_name != null ? entity_name.hashCode() : System.identityHashCode(this);
    }
}
