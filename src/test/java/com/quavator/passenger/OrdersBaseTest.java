/*
 * Sets up what the order tests share: before each test it logs the passenger in and waits until
 * the app's web-page list points price_detail at the test server. The place methods start from one
 * form built by form(), add the end point where the order type needs one, send it through the
 * app's request builder and return the id from the reply, failing the test when the server
 * refuses. row and details turn an id into the list's OrderModel and an opened details screen.
 * state reads an order's state from the server, and markPaid writes one by reaching into the
 * server's private maps under its lock.
 */
package com.quavator.passenger;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.google.gson.JsonObject;
import com.quavator.AppTestBase;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.manager.MobileInfoManager;
import com.quavator.model.AddOrderModel;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.model.httpModel.OrderModel;
import com.quavator.model.httpModel.PageOrderModel;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import okhttp3.Response;

/**
 * Shared part of the order tests: a logged-in passenger in Beijing with the server's web pages known,
 * orders placed through the app's own requests, and the screens opened here closed after each test.
 */
public abstract class OrdersBaseTest extends AppTestBase {
    static final String PHONE = "13800000012";
    // 天安门 -> 中关村, both in Beijing (on-point 11, taxi 21, business 31, tourism 41 serve it)
    static final double START_LAT = 39.9087, START_LNG = 116.3975, END_LAT = 39.9834, END_LNG = 116.3162;

    @Before
    public void passenger() throws Exception {
        login(PHONE);
        // requestWebUrls answers asynchronously, so the wait below must finish before any test
        // follows a web link.
        MobileInfoManager.getInstance().requestWebUrls();
        idleUntil(() -> {
            com.quavator.fycommon.model.WebActionModel web = MobileInfoManager.getInstance().getWebModelByBean("price_detail");
            // Checking the base URL, and not just non-null, means the list the app now holds was
            // loaded from the test server.
            return web != null && web.getUrl().startsWith(server.baseUrl());
        });
    }

    private static AddOrderModel form() {
        AddOrderModel m = new AddOrderModel();
        // Every order is immediate, with its go date set to the current minute in yyyy-MM-dd
        // HH:mm.
        m.setIsNow(1);
        m.setGoDate(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        m.setStartPoint("天安门");
        m.setStartAddress("北京市东城区天安门");
        m.setStartLat(START_LAT);
        m.setStartLng(START_LNG);
        m.setMobilePhone(PHONE);
        m.setContacts("乘客");
        m.setRequirement("");
        return m;
    }

    /**
     * Only the in-city and taxi orders get an end point; the business and tourism orders are
     * placed without one.
     */
    private static void end(AddOrderModel m) {
        m.setEndPoint("中关村");
        m.setEndAddress("北京市海淀区中关村");
        m.setEndLat(END_LAT);
        m.setEndLng(END_LNG);
    }

    /** 城内出行 (2005), carType 1. */
    protected int placeInCity() throws Exception {
        AddOrderModel m = form();
        end(m);
        m.setOnPointId(11);
        m.setCarTypeId(1);
        // In-city and taxi replies nest the order under result.order, while business and tourism
        // replies carry the id directly in result, so the two pairs unwrap differently.
        return id(placed(call(RequestFactory.Order.addInCityOrder(m))).getAsJsonObject("order"));
    }

    /** 出租车 (2009). */
    protected int placeTaxi() throws Exception {
        AddOrderModel m = form();
        end(m);
        m.setTaxiId(21);
        return id(placed(call(RequestFactory.Order.addTaxiOrder(m))).getAsJsonObject("order"));
    }

    /** 公务专车 (2007), half-day rent. */
    protected int placeBusiness() throws Exception {
        AddOrderModel m = form();
        m.setBusinessId(31);
        m.setCarTypeId(2);
        m.setBusinessPriceId(3111);
        m.setCompanyName("测试公司");
        return id(placed(call(RequestFactory.Order.addBusinessOrder(m))));
    }

    /** 旅游专线 (2008): 八达岭长城, one passenger, there and back. */
    protected int placeTourism() throws Exception {
        AddOrderModel m = form();
        m.setTourismId(41);
        m.setScenicId(51);
        m.setModeId(411);
        m.setCarTypeId(1);
        m.setEmpNumber(1);
        m.setIsRtn(1);
        // The return date equals the go date, so the round trip is booked for the same minute.
        m.setRtnDate(m.getGoDate());
        return id(placed(call(RequestFactory.Order.addTravelOrder(m))));
    }

    private static JsonObject placed(JsonObject reply) {
        // Any status but 0 fails the test with the whole reply in the message.
        if (reply.get("status").getAsInt() != 0) throw new AssertionError("order refused: " + reply);
        return reply.getAsJsonObject("result");
    }

    private static int id(JsonObject order) {
        return order.get("id").getAsInt();
    }

    protected void advance(int orderId, int times) {
        // Steps the order `times` states on, ignoring the states advanceOrder returns.
        for (int k = 0; k < times; k++) server.advanceOrder(orderId);
    }

    /** The order as the list hands it to the details screen: the MY_ORDERS row, read by the app's parser. */
    protected OrderModel row(int orderId) throws Exception {
        // Asks for 100 rows of page 1 and scans them for the id, so an order the list does not
        // return among those rows fails with an AssertionError instead of a null row.
        JsonAdapter<JsonHolder<PageOrderModel>> adapter = OKHttpClientHelper.getInstance().getMOSHI()
                .adapter(Types.newParameterizedType(JsonHolder.class, PageOrderModel.class));
        try (Response response = OKHttpClientHelper.getOkHttpClient().newCall(RequestFactory.User.getMyOrders(100, 1)).execute()) {
            for (OrderModel m : adapter.fromJson(response.body().string()).getResult().getRows()) {
                if (m.getId() == orderId) return m;
            }
        }
        throw new AssertionError("no row for order " + orderId);
    }

    protected OrderDetailsActivity details(int orderId) throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OrderDetailsActivity.class);
        intent.putExtra("data", row(orderId));
        OrderDetailsActivity a = open(OrderDetailsActivity.class, intent);
        // The waiting dialog covers the screen's first load; returning only after it hides lets
        // callers read the filled screen at once.
        idleUntil(() -> !a.waiting.isShowing());
        return a;
    }

    protected int state(int orderId) {
        return server.order(orderId).get("state").getAsInt();
    }

    /** Test code alone, as no payment completes here: marks the order paid in the server's own state. */
    protected void markPaid(int orderId) throws Exception {
        // field reads private fields by reflection: first the server's order holder, then its map
        // from order id to order JSON.
        Object orders = field(server, "orders");
        // The state is written while holding the server object's lock; an id missing from the map
        // throws NullPointerException.
        synchronized (server) {
            Map<Integer, JsonObject> map = field(orders, "orders");
            map.get(orderId).addProperty("state", 2105);
        }
    }

    protected static AlertDialog latestAlert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails with a message naming the dialog that was found, instead of a bare
        // ClassCastException.
        if (!(d instanceof AlertDialog)) throw new AssertionError("no alert shown, latest dialog: " + d);
        return (AlertDialog) d;
    }

    /**
     * Shorthand for the positive button, passed to press.
     */
    protected static final int OK = DialogInterface.BUTTON_POSITIVE;
}
