/*
 * Drives push notices into the app as JSON objects of the form {type, body}, delivered through
 * PushServiceFactory, and checks what the open screens do with them. One test sends codes 203, 201
 * and 204 to the driver-waiting panel of the main screen. Another sends 201 and 210 to the order
 * details screen, which reloads and then closes. A third sends a 302 link message before and after
 * login and checks the local message table and the messages screen. The order bodies come from the
 * server's current detail answer, so a notice carries what the server holds after advanceOrder.
 */
package com.quavator.receiver;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.JsonObject;
import com.quavator.AppTestBase;
import com.quavator.db.DBManager;
import com.quavator.fycommon.enums.OrdersTypeEnum;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.manager.AccountManager;
import com.quavator.model.AddOrderModel;
import com.quavator.model.httpModel.AddOrderResult;
import com.quavator.model.httpModel.OrderModel;
import com.quavator.model.msg.NoticeContentMessage;
import com.quavator.passenger.MainFragmentActivity;
import com.quavator.passenger.MessagesActivity;
import com.quavator.passenger.OrderDetailsActivity;
import com.quavator.passenger.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Alibaba push messages reach AliMessageReceiver as the manifest declares it (the push service's broadcast), as
 * the backend sends them: {type, body} with the order's details or the message as the body.
 */
public class PushAliMessageTest extends AppTestBase {
    /**
     * The same number both logs in and is set as the order's mobile phone.
     */
    private static final String PHONE = "13800000031";
    private final Application app = RuntimeEnvironment.getApplication();

    /** The push service delivers a pass-through message to the app. */
    private void push(int type, String body) {
        // The body is added as a string property, so a JSON body is embedded escaped inside the
        // notice rather than as a nested object.
        JsonObject notice = new JsonObject();
        notice.addProperty("type", type);
        notice.addProperty("body", body);
        PushServiceFactory.deliverMessage(app, "", notice.toString());
        // The idle lets the receiver's work queued on the main looper run before the caller
        // asserts.
        idle();
    }

    /** A taxi order placed now through the app's request (天安门 -> 中关村), as the server answers it. */
    private AddOrderModel placeTaxi() throws Exception {
        AddOrderModel m = new AddOrderModel();
        m.setIsNow(1);
        // The go date is the current time to the minute, in the yyyy-MM-dd HH:mm pattern, matching
        // isNow = 1.
        m.setGoDate(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        m.setStartPoint("天安门");
        m.setStartAddress("北京市东城区天安门");
        m.setStartLat(39.9087);
        m.setStartLng(116.3975);
        m.setEndPoint("中关村");
        m.setEndAddress("北京市海淀区中关村");
        m.setEndLat(39.9834);
        m.setEndLng(116.3162);
        m.setMobilePhone(PHONE);
        m.setContacts("乘客");
        m.setRequirement("");
        m.setTaxiId(21);
        // The result element is serialized back to text so the Moshi adapter can parse it into
        // AddOrderResult.
        String result = call(RequestFactory.Order.addTaxiOrder(m)).get("result").toString();
        AddOrderModel order = OKHttpClientHelper.getInstance().getMOSHI().adapter(AddOrderResult.class).fromJson(result).getOrder();
        // The order type is set on the local copy to the TAXI value, the same type later passed to
        // selectDetailOrder.
        order.setOrderType(OrdersTypeEnum.TAXI.value);
        return order;
    }

    /** The order's details as the server has them now: the body of an order notice. */
    private static String details(int orderId) throws Exception {
        // The detail answer's result, serialized, is used as the body of the 201, 204 and 210
        // notices.
        return call(RequestFactory.Order.selectDetailOrder(orderId, OrdersTypeEnum.TAXI.value)).get("result").toString();
    }

    private static AlertDialog alert(String message) {
        // The cast throws if the latest dialog is not an AlertDialog, so a wrong dialog fails
        // here, not later.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(message, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        return d;
    }

    @Test
    public void orderNoticesReachTheDriverWaitingPanel() throws Exception {
        login(PHONE);
        AddOrderModel order = placeTaxi();
        MainFragmentActivity main = open(MainFragmentActivity.class, new Intent(app, MainFragmentActivity.class));
        main.setNoticeDriverNumData(order);              // what the taxi form does with the server's answer
        idle();

        push(203, "{\"noticeNo\":6}");                    // six drivers told of the order
        // The panel's counter shows the noticeNo from the 203 body, here "6".
        assertEquals("6", ((TextView) main.findViewById(R.id.order_notice_num_tv)).getText().toString());

        server.advanceOrder(order.getId());              // a driver takes it
        push(201, details(order.getId()));
        // Once the order is accepted, the waiting status view is no longer shown.
        assertFalse(main.findViewById(R.id.order_notice_status_v).isShown());
        alert("司机已接单").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The details screen receives an OrderModel in its "data" extra whose id matches the
        // placed order.
        assertEquals(order.getId(), ((OrderModel) next.getSerializableExtra("data")).getId());

        push(204, details(order.getId()));               // the panel is gone: later notices are not for it
        // No new dialog appears, so the latest is still the accepted-order one, now dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void orderNoticesReloadAndCloseOrderDetails() throws Exception {
        login(PHONE);
        AddOrderModel order = placeTaxi();
        Intent intent = new Intent(app, OrderDetailsActivity.class);
        intent.putExtra("data", new OrderModel(order));
        OrderDetailsActivity details = open(OrderDetailsActivity.class, intent);
        TextView hint = details.findViewById(R.id.order_info_hint);
        // The hint text before any notice, kept so the reload can be detected by change.
        String waiting = hint.getText().toString();

        server.advanceOrder(order.getId());              // a driver takes it: the screen reads the order again
        push(201, details(order.getId()));
        // idleUntil waits for the text to change, since the screen reloads the order
        // asynchronously.
        idleUntil(() -> !hint.getText().toString().equals(waiting));
        assertEquals("司机已接单，请按约定时间到上车点等候", hint.getText().toString());

        push(210, details(order.getId()));               // the driver gives it up
        alert("订单已被取消").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the cancellation dialog finishes the details screen.
        assertTrue(details.isFinishing());
    }

    @Test
    public void linkMessageIsKeptForTheLoggedInUser() throws Exception {
        // The link message body carries a title, content and an h5 url on the test server.
        String body = "{\"title\":\"春节出行优惠\",\"content\":\"城内出行立减5元\",\"url\":\"" + server.baseUrl() + "/h5/spring\"}";
        push(302, body);                                 // nobody logged in: not kept
        login(PHONE);
        String uid = AccountManager.getInstance().getUserInfo().getId();
        // With no user logged in at the first push, nothing is stored under this user's id.
        assertTrue(DBManager.getInstence(app).queryMessages(uid).isEmpty());

        // Seconds since the epoch, to compare with the stored createTime.
        long now = System.currentTimeMillis() / 1000;
        push(302, body);
        List<NoticeContentMessage> kept = DBManager.getInstence(app).queryMessages(uid);
        assertEquals(1, kept.size());
        assertEquals("春节出行优惠", kept.get(0).getTitle());
        assertEquals(server.baseUrl() + "/h5/spring", kept.get(0).getUrl());
        // A newly kept message starts unread, with readTag 0.
        assertEquals(0, kept.get(0).getReadTag());
        // A 60-second window tolerates the push and the idle; a millisecond value would miss it by
        // far.
        assertTrue("stored in seconds", Math.abs(kept.get(0).getCreateTime() - now) < 60);

        MessagesActivity messages = open(MessagesActivity.class, new Intent(app, MessagesActivity.class));
        List<String> shown = texts(messages.getWindow().getDecorView());
        // Both the title and the content must appear among the texts on the messages screen.
        assertTrue(shown.toString(), shown.contains("春节出行优惠") && shown.contains("城内出行立减5元"));
    }
}
