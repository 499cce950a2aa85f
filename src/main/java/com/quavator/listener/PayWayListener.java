/*
 * Callbacks for picking WeChat Pay or Alipay as the payment method.
 */
package com.quavator.listener;

public interface PayWayListener {
    void toPayByWx();

    void toPayByAli();
}
