package com.quavator.fycommon.enums;

/**
 * 支付方式. name is the pay way handed back to the H5 page in appCall; it is the same word as the
 * host of the callapp:// link that started the payment (callapp://alipay, callapp://wxpay).
 */
public enum PayTypeEnum {
    /**
     * 支付宝
     */
    PAY_ALI("alipay"),
    /**
     * 微信
     */
    PAY_WX("wxpay"),
    ;

    private final String name;

    PayTypeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
