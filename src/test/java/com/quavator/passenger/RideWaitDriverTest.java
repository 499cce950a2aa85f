/*
 * Tests the wait-for-driver panel after an in-city order in Shanghai. It covers the countdown, the
 * notice count, the pushes saying a driver took the order or nobody did, the end of the countdown,
 * and cancelling by long press both before and after a driver takes the order. Each test logs in
 * with its own number through inCity and submits through order. It then steers the outcome with
 * pushes of types 201, 203 and 204, or by moving the fake server's order on with advanceOrder. The
 * main field holds the home screen that the panel, push and details checks all read from.
 */
package com.quavator.passenger;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.JsonObject;
import com.quavator.manager.OrderManager;
import com.quavator.model.httpModel.OrderModel;
import com.quavator.passenger.fragment.AddCarTypeFragment;
import com.quavator.passenger.fragment.AddRouteFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Waiting for a driver after an in-city order in Shanghai, where drivers take orders (ROB). */
public class RideWaitDriverTest extends RideHomeTest {
    /**
     * The "lat,lng" position that home() sets for every test here.
     */
    static final String SHANGHAI = "31.2304,121.4737";
    /**
     * Set by inCity; JUnit makes a new instance for each test method, so it never carries over
     * between tests.
     */
    private MainFragmentActivity main;

    /** Home in Shanghai, in-city service (peak price alert), logged in. */
    private void inCity(String phone) throws Exception {
        main = home(SHANGHAI);
        tab(main, "城内出行");
        idleUntil(() -> alert() != null);
        // The in-city tab raises a peak-price alert in Shanghai, and it is closed before login.
        assertEquals("当前高峰期溢价1.2倍", alert());
        closeAlert();
        login(phone);
    }

    /** An order to the place, submitted; returns it as the server holds it. */
    private JsonObject order(String phone, String end) throws Exception {
        // The count is taken first, so the wait below looks for a new order rather than any order.
        int before = server.ordersOf(phone).size();
        idleUntil(() -> OrderManager.getInstance().hasInLineData());
        closeAlert();                                           // the peak price alert comes with each in-city info
        click(view(fragment(main, AddRouteFragment.class), R.id.end_point_lv));
        pickAddress(main, end);
        AddCarTypeFragment carType = fragment(main, AddCarTypeFragment.class);
        idleUntil(() -> carType != null && carType.isVisible() && text(carType, R.id.price_tv).length() > 0);
        click(view(carType, R.id.submit_btn));
        // The server list grows by one once the submit has gone through.
        idleUntil(() -> server.ordersOf(phone).size() > before);
        idle();
        // Closes whatever alert the submit raised, so a later alert() reads only alerts that come
        // afterwards.
        closeAlert();
        return lastOrder(phone);
    }

    private String panel(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private boolean panelShown() {
        return main.findViewById(R.id.order_notice_status_v).getVisibility() == View.VISIBLE;
    }

    /** A pass-through push as the Alibaba push SDK delivers it. */
    private static void push(int type, String body) {
        JsonObject notice = new JsonObject();
        notice.addProperty("type", type);
        notice.addProperty("body", body);
        // The handler reads the type and the body from the payload string; the title is fixed.
        PushServiceFactory.deliverMessage(RuntimeEnvironment.getApplication(), "风韵出行", notice.toString());
        idle();
    }

    private static int orderId(Intent details) {
        return ((OrderModel) details.getSerializableExtra("data")).getId();
    }

    @Test
    public void pushNoticesDriveThePanel() throws Exception {
        inCity("13800000031");
        JsonObject o = order("13800000031", "陆家嘴");
        assertEquals(3, o.get("matchType").getAsInt());
        assertTrue(panelShown());
        // Right after submitting, the notice count reads 0.
        assertEquals("60秒", panel(R.id.time_tv));             // 15 s x 2 + 30 s from the start info
        assertEquals("0", panel(R.id.order_notice_num_tv));
        // Ten seconds of clock take the countdown from 60秒 to 50秒.
        advance(10000);
        assertEquals("50秒", panel(R.id.time_tv));

        // A type 203 push carries noticeNo, which the panel shows as the notice count.
        push(203, "{\"noticeNo\":3}");
        assertEquals("3", panel(R.id.order_notice_num_tv));

        server.advanceOrder(o.get("id").getAsInt());           // a driver takes it, the push says so
        // The 201 body is the server's order after advanceOrder, so the app receives the order as
        // taken.
        push(201, server.order(o.get("id").getAsInt()).toString());
        assertFalse(panelShown());
        assertEquals("司机已接单", alert());
        closeAlert();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(o.get("id").getAsInt(), orderId(details));
    }

    @Test
    public void countdownEndOpensTheTakenOrder() throws Exception {
        inCity("13800000032");
        JsonObject o = order("13800000032", "陆家嘴");
        server.advanceOrder(o.get("id").getAsInt());            // taken, but no push arrives
        // The clock moves just past the 60 s countdown with no push, so the details here open when
        // the countdown ends.
        advance(61000);
        idleUntil(() -> !panelShown());
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(o.get("id").getAsInt(), orderId(details));
    }

    @Test
    public void longPressCancels() throws Exception {
        inCity("13800000033");
        JsonObject o = order("13800000033", "人民广场");
        // A long press on the panel content sends the cancel.
        main.findViewById(R.id.order_notice_content).performLongClick();
        idleUntil(() -> !panelShown());
        idle();
        assertEquals("订单已取消", toast());
        // The cancel reaches the server, and the stored order state becomes 2198.
        assertEquals(2198, server.order(o.get("id").getAsInt()).get("state").getAsInt());
    }

    @Test
    public void cancelRefusedOnceADriverTookIt() throws Exception {
        inCity("13800000034");
        JsonObject o = order("13800000034", "陆家嘴");
        server.advanceOrder(o.get("id").getAsInt());            // taken before the cancel reaches the server
        main.findViewById(R.id.order_notice_content).performLongClick();
        idleUntil(() -> alert() != null);
        assertEquals("司机已接单，订单不能直接取消", alert());  // status 3305
        assertFalse(panelShown());
        // Even though the cancel is refused, the panel closes and the details of the taken order
        // open.
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(o.get("id").getAsInt(), orderId(details));
    }

    @Test
    public void nobodyTakesIt() throws Exception {
        inCity("13800000035");
        JsonObject o = order("13800000035", "上海站");
        // A type 204 push with the still-untaken order closes the panel and shows 没有司机接单.
        push(204, server.order(o.get("id").getAsInt()).toString());
        assertFalse(panelShown());
        assertEquals("没有司机接单", alert());
    }
}
