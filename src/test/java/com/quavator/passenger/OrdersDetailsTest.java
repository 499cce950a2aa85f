/*
 * Walks orders through the details screen: each test places an order through the base class, opens
 * OrderDetailsActivity from its list row or from a deep link, moves the order on the server and
 * checks what the screen shows. The server sends no push here, so notice posts on the default
 * EventBus the event a push would bring, carrying only the order id, and the screen reloads from
 * the server. Where a step comes without a notice, the test moves the clock on so the screen's own
 * repeated asks pick it up.
 */
package com.quavator.passenger;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.quavator.bdmap.util.overlayutil.MyDrivingRouteOverlay;
import com.google.gson.JsonObject;
import com.quavator.fycommon.model.WebActionModel;
import com.quavator.http.RequestFactory;
import com.quavator.message.OrderNoticeEvent;
import com.quavator.model.httpModel.OrderDetailModel;
import com.quavator.model.httpModel.OrderModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order details through the states, the driver and the car, the running price, cancelling. */
public class OrdersDetailsTest extends OrdersBaseTest {

    private static String text(OrderDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(OrderDetailsActivity a, int id) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** What the push receiver hands on when the server tells of a new state. */
    private static void notice(int type, int orderId) {
        // Only the id is set on an otherwise empty model, so the screen has to fetch the order's
        // details itself.
        OrderDetailModel model = new OrderDetailModel(new OrderModel());
        model.setId(orderId);
        EventBus.getDefault().post(new OrderNoticeEvent(type, model));
    }

    private void moveAndNotice(OrderDetailsActivity a, int orderId, String hint) {
        // Posts type 201 and waits for the expected hint; it does not move the server state, so
        // callers advance the order first.
        notice(201, orderId);
        idleUntil(() -> hint.equals(text(a, R.id.order_info_hint)));
    }

    @Test
    public void inCityOrderThroughItsStates() throws Exception {
        int id = placeInCity();
        OrderDetailsActivity a = details(id);
        assertEquals("城内出行", text(a, R.id.order_type_name_tv));
        assertEquals("正在为您寻找司机，请耐心等待", text(a, R.id.order_info_hint));
        assertTrue(shown(a, R.id.cancel_action_tv));
        assertFalse(shown(a, R.id.driver_info_v));
        // the route from the start to the end is planned on the map
        idleUntil(() -> field(a, "drivingOverlay") != null);
        // The planned route must begin at the order's start and end at its end, within 1e-6
        // degrees.
        List<LatLng> route = ((MyDrivingRouteOverlay) field(a, "drivingOverlay")).getPointList();
        assertEquals(START_LAT, route.get(0).latitude, 1e-6);
        assertEquals(START_LNG, route.get(0).longitude, 1e-6);
        assertEquals(END_LAT, route.get(route.size() - 1).latitude, 1e-6);
        assertEquals(END_LNG, route.get(route.size() - 1).longitude, 1e-6);

        server.advanceOrder(id);                                                        // 2102
        moveAndNotice(a, id, "司机已接单，请按约定时间到上车点等候");
        JsonObject driver = server.driver(server.order(id).get("driverId").getAsInt());
        assertTrue(shown(a, R.id.driver_info_v));
        // The name shows as the first character of the server's driver name followed by 师傅.
        assertEquals(driver.get("name").getAsString().substring(0, 1) + "师傅", text(a, R.id.driver_name_tv));
        assertEquals(driver.get("vehicleNo").getAsString(), text(a, R.id.driver_car_num_tv));
        assertEquals(driver.get("brand").getAsString(), text(a, R.id.car_type_tv));
        assertTrue("in-city orders can be cancelled after matching", shown(a, R.id.cancel_action_tv));

        server.advanceOrder(id);                                                        // 2121: the driver sets off
        notice(201, id);
        // the car is placed where the server's track service has the driver, and its distance told
        // (the screen asks again every 5 s, so an answer that came in late is put right by the next)
        idleUntil(() -> {
            // The pattern needs a whole-number distance of at least 1 with no leading zero and a
            // whole number of minutes; while it does not match, each pass moves time on by 1000 ms
            // so the screen's next ask can run.
            if (text(a, R.id.order_info_hint).matches("司机距您约[1-9]\\d*公里,大概\\d+分后到达")) return true;
            advance(1000);
            return false;
        });
        Marker car = field(a, "carMarker");
        JsonObject now = server.driver(driver.get("id").getAsInt());
        // The car marker must sit within 0.01 degrees of the position the server holds for the
        // driver now.
        assertEquals(now.get("lat").getAsDouble(), car.getPosition().latitude, 0.01);
        assertEquals(now.get("lng").getAsDouble(), car.getPosition().longitude, 0.01);
        // Once the driver has set off the cancel action is hidden, unlike at 2102.
        assertFalse(shown(a, R.id.cancel_action_tv));

        server.driverWaiting(id);                                                       // 2130
        moveAndNotice(a, id, "司机已到达上车点，请尽快上车");

        server.advanceOrder(id);                                                        // 2103: running price
        notice(201, id);
        idleUntil(() -> shown(a, R.id.progress_price_v));
        // Matches a price such as "12元" or "12.5元".
        assertTrue(text(a, R.id.progress_price_tv).matches("\\d+(\\.\\d+)?元"));
        // The state hint is hidden while the running price is shown.
        assertFalse(shown(a, R.id.order_info_hint));

        server.advanceOrder(id);                                                        // 2104 with no notice:
        advance(30000);                                                                 // the next price ask answers 3302
        idleUntil(() -> shown(a, R.id.to_pay_btn));
        JsonObject order = server.order(id);
        // The total is Java's double-to-string plus 元, so a payable of 30 is expected as "30.0元".
        assertEquals(order.get("payableMoney").getAsDouble() + "元", text(a, R.id.cost_total_content));
        assertTrue(shown(a, R.id.cost_price_pay_v));
        assertFalse(shown(a, R.id.progress_price_v));

        // the cost detail page of this order
        a.findViewById(R.id.cost_detail_v).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        String url = ((WebActionModel) web.getSerializableExtra("webBean")).getUrl();
        // The link is built from the server's base URL with this order's id and the in-city type
        // 2005 as query parameters.
        assertEquals(server.baseUrl() + "/web/price_detail?orderId=" + id + "&orderType=2005", url);
    }

    @Test
    public void taxiCancelAfterMatchingCountsAndForces() throws Exception {
        int id = placeTaxi();
        server.advanceOrder(id);                                                        // 2102, a driver took it
        OrderDetailsActivity a = details(id);
        assertEquals("出租车", text(a, R.id.order_type_name_tv));
        assertTrue(shown(a, R.id.cancel_action_tv));

        a.findViewById(R.id.cancel_action_tv).performClick();
        // Before confirming, the screen asks the server for today's cancel count behind the
        // waiting dialog, so the test waits for it to close.
        idleUntil(() -> !a.waiting.isShowing());
        android.support.v7.app.AlertDialog confirm = latestAlert();
        // The count reads 0 because this passenger has cancelled no taxi order yet in this test.
        assertEquals("今天已取消0次，每天可免费取消3次，确定要取消订单吗？", message(confirm));
        press(confirm, OK);
        idleUntil(a::isFinishing);
        assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2198, state(id));
        // Reads the server's count for type 2009 back, which must have gone up by one.
        JsonObject num = call(RequestFactory.Order.getCancelNum(2009)).getAsJsonObject("result");
        assertEquals("the cancel is counted", 1, num.get("num").getAsInt());
    }

    @Test
    public void reservedOrderCancelsAfterConfirmButNotOnceTaken() throws Exception {
        int business = placeBusiness();
        OrderDetailsActivity a = details(business);
        assertEquals("公务专车", text(a, R.id.order_type_name_tv));
        a.findViewById(R.id.cancel_action_tv).performClick();
        android.support.v7.app.AlertDialog confirm = latestAlert();
        // The business order gets a plain confirm, with no cancel count asked first.
        assertEquals("是否取消订单?", message(confirm));
        press(confirm, OK);
        idleUntil(a::isFinishing);
        assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2198, state(business));

        // the screen still shows "reserved" when a driver takes the order: the cancel is refused
        int tourism = placeTourism();
        OrderDetailsActivity b = details(tourism);
        // The order is advanced only after the screen has loaded, so the screen still shows it as
        // reserved when cancel is pressed.
        server.advanceOrder(tourism);
        b.findViewById(R.id.cancel_action_tv).performClick();
        press(latestAlert(), OK);
        idleUntil(() -> "司机已接单，订单不能直接取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(b.isFinishing());
        // The refused cancel leaves both the screen open and the server state at 2102.
        assertEquals(2102, state(tourism));
    }

    @Test
    public void deepLinkOpensTheOrderAndACancelledOneCloses() throws Exception {
        int id = placeTaxi();
        advance(id, 3);                                                                 // 2103
        // The order id and type travel in the URI's query; setClass sends the view intent straight
        // to the details screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("quavator://order?orderId=" + id + "&orderType=2009"));
        link.setClass(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class);
        OrderDetailsActivity a = open(OrderDetailsActivity.class, link);
        // The hint text for a running taxi order shows that the screen loaded the order named in
        // the link.
        idleUntil(() -> "按计价器收费".equals(text(a, R.id.order_info_hint)));
        assertEquals("出租车", text(a, R.id.order_type_name_tv));

        int gone = placeInCity();
        // Cancelled through the request before opening, so the screen loads an already cancelled
        // order.
        call(RequestFactory.Order.cancelOrder(gone, 2005));
        Intent link2 = new Intent(Intent.ACTION_VIEW, Uri.parse("quavator://order?orderId=" + gone + "&orderType=2005"));
        link2.setClass(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class);
        OrderDetailsActivity b = open(OrderDetailsActivity.class, link2);
        idleUntil(() -> !b.waiting.isShowing());
        android.support.v7.app.AlertDialog alert = latestAlert();
        assertEquals("订单已被取消", message(alert));
        press(alert, OK);
        // Pressing OK on that alert finishes the screen.
        assertTrue(b.isFinishing());
    }
}
