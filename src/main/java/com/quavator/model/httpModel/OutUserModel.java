package com.quavator.model.httpModel;

/**
 * 代叫车的历史联系人。ForothersActivity 把整个返回重新转成 JSON 后按键名读取。
 */
public class OutUserModel {
    private String mobilePhone;
    private String name;
}
