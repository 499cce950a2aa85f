/*
 * Response of an entity search. Read entities only once status is 0, and expect null when the JSON
 * has no entities key.
 */
package com.quavator.model.baidu;

import java.util.List;

/**
 * 百度鹰眼实体检索 (entity/search, entity/aroundsearch) 的返回: status 0 表示成功。
 */
public class TrackEntityResults {
    private int status;
    private String message;
    private List<EntitiesBean> entities;

    public int getStatus() {
        return status;
    }

    public List<EntitiesBean> getEntities() {
        return entities;
    }
}
