/*
 * Shares a web page through the WeChat open SDK. share builds a webpage object from the
 * ShareModel's URL, wraps it with the model's title, description and a thumbnail decoded from a
 * bundled drawable, and sends it as a request whose scene is the model's type. The request's
 * transaction tag comes from buildTransaction.
 */
package com.quavator.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavator.fycommon.model.ShareModel;
import com.quavator.passenger.R;
import com.quavator.passenger.wxapi.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class ShareHelper
{
    public static void share(Context context, IWXAPI wxAPI, ShareModel model)
    {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = model.getWebUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = model.getTitle();
        msg.description = model.getDescription();
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_share);
        msg.thumbData = Util.bmpToByteArray(thumb, true);
    
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = model.getType();
        wxAPI.sendReq(req);
    }
    
    private static String buildTransaction(final String type)
    {
        // The tag is the type text followed by the current millisecond clock; a null type gives
        // the bare millisecond count, and two calls within the same millisecond produce identical
        // tags.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
