/*
 * Intercity line with its type and the car types and prices it offers. id identifies the line, and
 * lineCarTypes is null when the response has none.
 */
package com.quavator.model.httpModel;

import java.util.List;

/**
 * 城际线路: lineType 为 2001 包车 / 2002 拼车, note 为提示文字, lineCarTypes 为可选车型及价格。
 */
public class OutCityLineModel {
    private int id;
    private int lineType;
    private String note;
    private List<LineCarTypesBean> lineCarTypes;

    public int getId() {
        return id;
    }

    public int getLineType() {
        return lineType;
    }

    public String getNote() {
        return note;
    }

    public List<LineCarTypesBean> getLineCarTypes() {
        return lineCarTypes;
    }
}
