package com.quavator.model.httpModel;

/**
 * 取消次数查询结果: num 次数, des 说明文字。
 */
public class CancelNumModel {
    private int num;
    private String des;

    public int getNum() {
        return num;
    }

    public String getDes() {
        return des;
    }
}
