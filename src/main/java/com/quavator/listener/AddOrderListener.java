/*
 * Callbacks from order-creation UI: time, passenger count, start and end points, message, contact.
 */
package com.quavator.listener;

public interface AddOrderListener {
    /**
     * 选择时间
     */
    void onTimeSelected();

    /**
     * 更新人数
     *
     * @param personNumber
     */
    void onUpdatePersonNum(int personNumber);

    void onStartPointBack();

    void onEndPointBack();

    void onLeaveMsgBack();

    void onContactBack(String phone, String name);
}
