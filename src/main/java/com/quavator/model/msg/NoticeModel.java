/*
 * Represents one pushed notice as an int type code and a string body. The body is JSON whose shape
 * depends on the type, and it is decoded only on demand, either as a NoticeContentMessage or as an
 * OrderDetailModel. Both decoders use the shared Moshi instance from OKHttpClientHelper.
 */
package com.quavator.model.msg;

import com.quavator.http.OKHttpClientHelper;
import com.quavator.model.httpModel.OrderDetailModel;
import com.squareup.moshi.JsonAdapter;

import java.io.IOException;
import java.io.Serializable;

public class NoticeModel implements Serializable {
    public static final String MSG_KEY = "message";
    public static final String MODEL_KEY = "noticeModel";

    public static final int TYPE_AD = 4;//4 链接广告
    public static final int TYPE_DRIVER_SUCCESS = 201;//抢单成功
    public static final int TYPE_CANCEL = 202;//取消订单
    public static final int TYPE_DRIVER_NUM = 203;//司机数量
    public static final int TYPE_NO_ROB = 204;//未被抢单
    public static final int TYPE_COMMING = 205;//即将到达
    public static final int TYPE_GO = 206;//开始行程
    public static final int TYPE_ARRIVE = 207;//到达目的地
    public static final int TYPE_PAYED = 208;//已完成
    public static final int TYPE_READY_GO = 209;//订单即将开始
    public static final int TYPE_DRIVER_CANCEL = 210;//司机取消订单

    public static final int TYPE_LINK = 302;//链接消息
    /**
     * Neither getter below checks type before decoding; the caller picks which one to call.
     */
    private int type;
    private String body;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "MessageModel{" +
                "type=" + type +
                ", body=" + body +
                '}';
    }

    /**
     * Body JSON that Moshi can't parse ends as IOException and yields null instead of an
     * exception, so callers must handle null.
     */
    public NoticeContentMessage getMessageBody() {
        try {
            return getLinkJsonAdaper().fromJson(getBody());
        } catch (IOException e) {
            return null;
        }
    }
    public OrderDetailModel getOrderBody() {
        try {
            return getOrderDetailAdapter().fromJson(getBody());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Fetched from the shared Moshi instance on each call, so decoding uses whatever adapters that
     * instance is configured with.
     */
    public JsonAdapter<OrderDetailModel> getOrderDetailAdapter(){
        return OKHttpClientHelper.getInstance().getMOSHI().adapter(OrderDetailModel.class);
    }

    public JsonAdapter<NoticeContentMessage> getLinkJsonAdaper(){
        return OKHttpClientHelper.getInstance().getMOSHI().adapter(NoticeContentMessage.class);
    }

}
