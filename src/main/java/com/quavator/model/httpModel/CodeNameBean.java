package com.quavator.model.httpModel;

import java.io.Serializable;

/**
 * 字典项 (如行业): code 编码 (行业时为整数文字), name 名称。
 */
public class CodeNameBean implements Serializable {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
