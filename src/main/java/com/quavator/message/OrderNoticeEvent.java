package com.quavator.message;

import com.quavator.fycommon.base.BaseEvent;
import com.quavator.model.httpModel.OrderDetailModel;

/**
 * @类说明 订单推送通知: type is the push notice type (201-210), the payload the order it carries.
 * notifactionId is the id of the shown notification, 0 when none, so a screen that handles the
 * notice can cancel it.
 */
public class OrderNoticeEvent extends BaseEvent<OrderDetailModel>
{
    private int type;
    private int notifactionId;

    public OrderNoticeEvent(int type, OrderDetailModel model)
    {
        this.type = type;
        this.objData = model;
    }

    public int getType()
    {
        return type;
    }

    public int getNotifactionId()
    {
        return notifactionId;
    }

    public void setNotifactionId(int notifactionId)
    {
        this.notifactionId = notifactionId;
    }
}
