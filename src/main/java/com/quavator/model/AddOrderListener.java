/*
 * Declares six order-form callbacks; only onUpdatePersonNum and onContactBack carry values.
 */
package com.quavator.model;

public interface AddOrderListener {
    void onTimeSelected();
    void onUpdatePersonNum(int num);
    void onLeaveMsgBack();
    void onContactBack(String mobile,String name);
    void onStartPointBack();
    void onEndPointBack();
}
