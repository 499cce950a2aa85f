/*
 * Runs the home screen's intercity booking end to end against the test server. Each test logs in a
 * new user at a device position, picks start and end places through the address search, waits for
 * order step 2, then fills the form and submits. Screens opened for a result are started from the
 * intent the home screen asked for and their result is handed back, so every step runs the real
 * activities. The orders the server recorded for the phone are then checked field by field.
 * OrderManager is a shared singleton, and the tests read and set its step, tab and last-add time
 * directly.
 */
package com.quavator.passenger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavator.AppTestBase;
import com.quavator.http.RequestFactory;
import com.quavator.manager.OrderManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Intercity ride from the home screen, with address search, city list, coupon choice, contact,
 * message to the driver and the driver-line pick from a driver QR code.
 */
public class IntercityOrderTest extends AppTestBase {
    /**
     * Each test logs in with this same number, and submit() counts that number's orders on the
     * server.
     */
    private static final String PHONE = "13800001111";
    private MainFragmentActivity main;

    /** Logs in as a new user, opens the home screen at the given device position and waits for the intercity tab. */
    private void openHome(String location) throws Exception {
        // The position is "lat,lng": the charter test sets "31.2323,121.4753", and after the
        // location button the start latitude equals 31.2323. It is set before login and start, so
        // it is in place when the screen starts.
        System.setProperty("quavator.location", location);
        login(PHONE);
        main = start(MainFragmentActivity.class, new Intent());
        // The screen is ready only when both hold: the manager reports the tab index these tests
        // expect, and the activity's starts field is filled.
        idleUntil(() -> OrderManager.getInstance().getTabIndex() == 2001 && main.starts != null);
        // Moves the scheduler by a second and then runs what became due, so work the screen posted
        // with a delay has run before the test taps anything.
        advance(1000);
        idle();
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // peek leaves the request queued, so back() can later take the same request with getNext
        // and deliver the result to it; the class check fails early if another screen was asked
        // for.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    private static void back(Activity from, Activity finished) {
        // This consumes the request peeked in open(), so the next open() on the same screen sees
        // the following request.
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        // The result code and intent are read only from a screen that has finished; without this
        // check a screen still open would hand back an empty result.
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(asked.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /**
     * Searches every row's texts for an exact entry and returns -1 when none matches, which the
     * callers use as a "not loaded yet" signal in their waits.
     */
    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) return i;
        }
        return -1;
    }

    /** The start or end row opens the address search (and the city list when the city differs), a place is picked. */
    private AddressActivity pickPlace(int rowId, String city, String query, String place) {
        main.findViewById(rowId).performClick();
        AddressActivity address = open(main, AddressActivity.class);
        TextView cityTv = address.findViewById(R.id.city);
        // The city list is opened only when the search screen's current city differs, for example
        // when the route goes from one city to another.
        if (!city.equals(cityTv.getText().toString())) {
            address.findViewById(R.id.city_select).performClick();
            CitysActivity citys = open(address, CitysActivity.class);
            ListView cityList = citys.findViewById(R.id.citys);
            // The city list fills after its data arrives, so row() is only called once it has
            // rows; otherwise it would return -1 and the click would fail.
            idleUntil(() -> cityList.getAdapter().getCount() > 0);
            int at = row(cityList, city);
            // The position is passed as both the position and the row id.
            cityList.performItemClick(cityList.getAdapter().getView(at, null, cityList), at, at);
            back(address, citys);
            assertEquals(city, cityTv.getText().toString());
        }
        ((EditText) address.findViewById(R.id.search)).setText(query);
        ListView places = address.findViewById(R.id.addresss);
        // Typing the query starts a search; the wait lasts until a row with the exact place text
        // is shown.
        idleUntil(() -> row(places, place) >= 0);
        int at = row(places, place);
        places.performItemClick(places.getAdapter().getView(at, null, places), at, at);
        // Returns the place to the home screen, which fills the start or end row from the result.
        back(main, address);
        return address;
    }

    /**
     * Goes through all dialogs shown so far and takes the first alert still on screen, so an
     * older, dismissed dialog is skipped; null when none is showing.
     */
    private static AlertDialog shownAlert() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) return (AlertDialog) d;
        }
        return null;
    }

    private static String alert() {
        AlertDialog d = shownAlert();
        return d == null ? null : message(d);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void clickOn(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Step 2 after the line info came back and the default go type was selected (300 ms later). */
    private void toCarTypes(String startCity, String startQuery, String start, String endCity, String endQuery, String end) {
        // A null start city keeps the start already on the home screen, for example one set by the
        // location button.
        if (startCity != null) pickPlace(R.id.start_point_lv, startCity, startQuery, start);
        pickPlace(R.id.end_point_lv, endCity, endQuery, end);
        // Step 2 is reached once both ends are set and the line answer has come back.
        idleUntil(() -> OrderManager.getInstance().getOrderStep() == 2);
        advance(300);
        idle();
    }

    private JsonObject submit(int orders) {
        // Waits for the success alert and dismisses it so it does not count as the alert in later
        // waits.
        clickOn(main, R.id.submit_btn);
        idleUntil(() -> "叫车成功".equals(alert()));
        shownAlert().dismiss();
        List<JsonObject> list = server.ordersOf(PHONE);
        // The count checks that exactly this many orders exist. Index 0 is the newest one: after a
        // second order, the charter test finds the second route's line there.
        assertEquals(orders, list.size());
        return list.get(0);
    }

    @Test
    public void carpoolOrderCarriesTheForm() throws Exception {
        openHome("23.132,113.3225");
        toCarTypes("广州市", "天河", "天河城", "深圳市", "福田", "福田站");
        assertEquals("天河城", text(R.id.start_point_tv));
        List<String> shown = texts(main.findViewById(R.id.order_car_type));
        // The message of the assertion is the full list of shown texts, so a failure prints what
        // the form actually showed.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("快车", "商务车", "60.0元", "1张", "1人")));
        assertEquals("拼车出发前30分钟司机会与您联系", text(R.id.order_add_hint_tv));

        // three seats: the price of the 3-person tier
        clickOn(main, R.id.person_num_v);
        // The seat picker is the dialog opened last; its number picker takes 3 and OK applies it.
        Dialog seats = ShadowDialog.getLatestDialog();
        ((NumberPicker) seats.findViewById(R.id.empNumber)).setValue(3);
        seats.findViewById(R.id.ok_action).performClick();
        // The 3-person tier price, 165.0, replaces the 1-person 60.0 shown before.
        assertEquals("165.0元", text(R.id.price_tv));
        assertEquals("3人", text(R.id.person_num_tv));

        // The ride is for someone else (no history yet for a new user)
        clickOn(main, R.id.person_contact_v);
        ForothersActivity contact = open(main, ForothersActivity.class);
        // The contact screen starts with the logged-in user's own number filled in.
        assertEquals(PHONE, ((TextView) contact.findViewById(R.id.mobilePhone)).getText().toString());
        ((EditText) contact.findViewById(R.id.mobilePhone)).setText("13912345678");
        ((EditText) contact.findViewById(R.id.registerUserName)).setText("李四");
        clickOn(contact, R.id.forothersBtn);
        back(main, contact);
        assertEquals("李四", text(R.id.person_contact_tv));

        // A message to the driver
        clickOn(main, R.id.leave_msg_v);
        RequireActivity require = open(main, RequireActivity.class);
        ((EditText) require.findViewById(R.id.leave_msg_lv)).setText("两件行李");
        clickOn(require, R.id.requireBtn);
        back(main, require);
        assertEquals("两件行李", text(R.id.leave_msg_tv));

        // The new-user coupon (5 yuan, any service)
        clickOn(main, R.id.coupon_v);
        CouponsSelectActivity coupons = open(main, CouponsSelectActivity.class);
        ListView couponList = coupons.findViewById(R.id.list_v);
        // The coupon list rows are built from the adapter; the new user's coupon is expected
        // first.
        View first = couponList.getAdapter().getView(0, null, couponList);
        assertTrue(texts(first).toString(), texts(first).contains("新人券"));
        first.performClick();
        // Selecting a coupon finishes the screen with a short delay, so the clock is moved before
        // the result is taken.
        advance(300);
        back(main, coupons);
        // Both prices are shown: the coupon lowers 165.0 by 5 to 160.0, and the full 165.0
        // follows.
        assertEquals("160.0元  165.0元", text(R.id.price_tv));

        JsonObject order = submit(1);
        assertEquals(201, order.get("lineId").getAsInt());
        assertEquals(2002, order.get("orderType").getAsInt());
        assertEquals("天河城", order.get("startPoint").getAsString());
        assertEquals("福田站", order.get("endPoint").getAsString());
        assertEquals(1, order.get("carTypeId").getAsInt());
        assertEquals(3, order.get("empNumber").getAsInt());
        // The order keeps all three amounts: payable 165, coupon 5, paid 160 = 165 - 5.
        assertEquals(165.0, order.get("payableMoney").getAsDouble(), 0);
        assertEquals(5.0, order.get("couponMoney").getAsDouble(), 0);
        assertEquals(160.0, order.get("payMoney").getAsDouble(), 0);
        assertEquals("13912345678", order.get("mobilePhone").getAsString());
        assertEquals("李四", order.get("contacts").getAsString());
        assertEquals("两件行李", order.get("requirement").getAsString());
        // The start latitude sent equals the one on the order model, so the place picked in the
        // search reached the request.
        assertEquals(OrderManager.getInstance().getAddOrderModel().getStartLat(), order.get("startLat").getAsDouble(), 0);
        // A successful submit puts the form back at step 1.
        assertEquals(1, OrderManager.getInstance().getOrderStep());
    }

    @Test
    public void carpoolCouponIsOfferedOnCarpoolRidesOnly() throws Exception {
        openHome("22.5375,114.0531");
        // Exchanging the code gives this user one more coupon, limited to carpool rides, so the
        // count shown depends on the ride type.
        call(RequestFactory.Platform.getExchange("QVCARPOOL"));
        toCarTypes("深圳市", "福田", "福田站", "广州市", "广州东", "广州东站");
        clickOn(main, R.id.go_bao_tv);
        // With charter chosen only the general coupon counts (1); switching to carpool adds the
        // carpool coupon (2).
        assertEquals("1张", text(R.id.coupon_content));
        clickOn(main, R.id.go_pin_tv);
        assertEquals("2张", text(R.id.coupon_content));

        clickOn(main, R.id.coupon_v);
        CouponsSelectActivity coupons = open(main, CouponsSelectActivity.class);
        ListView couponList = coupons.findViewById(R.id.list_v);
        // The carpool coupon is found by its text, since its row position is not fixed.
        couponList.getAdapter().getView(row(couponList, "拼车券"), null, couponList).performClick();
        advance(300);
        back(main, coupons);
        JsonObject order = submit(1);
        assertEquals(203, order.get("lineId").getAsInt());
        // The carpool coupon takes 15 off, against 5 for the new-user coupon in the first test.
        assertEquals(15.0, order.get("couponMoney").getAsDouble(), 0);
    }

    @Test
    public void charterAtAReservedTimeThenASecondOrderAfterAMinute() throws Exception {
        openHome("31.2323,121.4753");
        // the start where the device is: the location button
        clickOn(main, R.id.map_location_btn);
        // The location button's answer arrives after a delay, so the clock is moved before the
        // start is read.
        advance(600);
        idle();
        assertEquals(31.2323, OrderManager.getInstance().getAddOrderModel().getStartLat(), 0);
        String start = text(R.id.start_point_tv);
        // Switching to a reserved time fills the start time; its format is checked as
        // year-month-day hour:minute so it can be compared with the order later.
        main.findViewById(R.id.time_switch).performClick();
        String goDate = text(R.id.start_time_tv);
        assertTrue(goDate, goDate.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // No start pick: the location button already set the start, so only the end is searched.
        toCarTypes(null, null, null, "杭州市", "西湖", "西湖");

        clickOn(main, R.id.go_bao_tv);
        assertEquals("包车全程独享，不与他人拼车", text(R.id.order_add_hint_tv));
        assertEquals("360.0元", text(R.id.price_tv));
        android.support.v7.widget.RecyclerView cars = main.findViewById(R.id.recycler_v);
        // Scrolling the car-type list to the second item selects it; after the scroll settles the
        // price moves from 360.0 to 520.0.
        cars.smoothScrollToPosition(1);
        advance(1000);
        idle();
        assertEquals("520.0元", text(R.id.price_tv));

        clickOn(main, R.id.person_contact_v);
        ForothersActivity contact = open(main, ForothersActivity.class);
        ((EditText) contact.findViewById(R.id.mobilePhone)).setText("13700001234");
        ((EditText) contact.findViewById(R.id.registerUserName)).setText("王五");
        clickOn(contact, R.id.forothersBtn);
        back(main, contact);

        JsonObject order = submit(1);
        assertEquals(212, order.get("lineId").getAsInt());
        assertEquals(2001, order.get("orderType").getAsInt());
        // The second car type is the one with id 5, and its price is what the order pays.
        assertEquals(5, order.get("carTypeId").getAsInt());
        assertEquals(520.0, order.get("payMoney").getAsDouble(), 0);
        assertEquals(goDate, order.get("goDate").getAsString());
        assertEquals(start, order.get("startPoint").getAsString());
        assertEquals("西湖", order.get("endPoint").getAsString());

        // another route within the minute: refused by the app; the contact comes from the history
        toCarTypes(null, null, null, "南京市", "新街口", "新街口");
        clickOn(main, R.id.person_contact_v);
        contact = open(main, ForothersActivity.class);
        ListView history = contact.findViewById(R.id.container);
        // The history has exactly one entry, the contact saved with the first order.
        idleUntil(() -> history.getAdapter().getCount() == 1);
        View his = history.getAdapter().getView(0, null, history);
        assertEquals(java.util.Arrays.asList("王五", "13700001234"), texts(his));
        history.performItemClick(his, 0, 0);
        clickOn(contact, R.id.forothersBtn);
        back(main, contact);
        clickOn(main, R.id.submit_btn);
        // The refusal is a toast and no request: the server still has one order.
        assertEquals("添加订单过于频繁，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.ordersOf(PHONE).size());

        // the throttle reads the wall clock, which advance() does not move: the first order is dated a minute back
        OrderManager.getInstance().setLastAddTime(System.currentTimeMillis() - 60000);
        // With the last add time moved back by 60000 ms the throttle lets the submit through,
        // giving two orders, newest first.
        order = submit(2);
        assertEquals(221, order.get("lineId").getAsInt());
        assertEquals("新街口", order.get("endPoint").getAsString());
        assertEquals("王五", order.get("contacts").getAsString());
        assertEquals("13700001234", order.get("mobilePhone").getAsString());
    }

    @Test
    public void driverQrCodeOffersTheDriversLines() throws Exception {
        openHome("31.2323,121.4753");
        // The scan button asks for a result from the scanner; the test answers in its place with a
        // result that carries a driver code.
        clickOn(main, R.id.action_right);
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureQrCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        Intent scanned = new Intent().putExtra("result_type", 1)
                .putExtra("result_string", "http://m.quavator.example/app-host.example/share?type=2&driverId=9301");
        // RESULT_OK with the scanned text makes the home screen open the driver's line list for
        // that driver.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, scanned);
        idle();

        SelectDriverLineActivity lines = open(main, SelectDriverLineActivity.class);
        ListView list = lines.findViewById(R.id.container);
        // The driver's lines are loaded from the server; four are expected before one is chosen.
        idleUntil(() -> list.getAdapter().getCount() == 4);
        int at = row(list, "南京市");
        // Each row shows the start city then the end city of the line.
        assertEquals(java.util.Arrays.asList("上海市", "南京市"), texts(list.getAdapter().getView(at, null, list)));
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        back(main, lines);
        // Picking a line sets both ends at once, so the form goes straight to step 2 without the
        // address search.
        idleUntil(() -> OrderManager.getInstance().getOrderStep() == 2);
        advance(300);
        idle();
        assertEquals("静安区", text(R.id.start_point_tv));
        assertEquals("秦淮区", text(R.id.endPoint));
        assertEquals("120.0元", text(R.id.price_tv));

        JsonObject order = submit(1);
        assertEquals(221, order.get("lineId").getAsInt());
        // The driver id from the scanned code reaches the server as the preferred driver.
        assertEquals(9301, order.get("_preferredDriver").getAsInt());
        assertEquals("秦淮区", order.get("endPoint").getAsString());
    }

    @Test
    public void routeNotOpenAndSubmitBeforeACarTypeShowTheAppsMessages() throws Exception {
        openHome("23.132,113.3225");
        pickPlace(R.id.start_point_lv, "广州市", "天河", "天河城");
        pickPlace(R.id.end_point_lv, "北京市", "天安门", "天安门广场");
        // An end city with no line makes a dialog appear after the server answers; the wait is for
        // it to be shown.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notOpen = ShadowDialog.getLatestDialog();
        assertEquals("该路线即将开通", ((TextView) notOpen.findViewById(R.id.item_title_tv)).getText().toString());
        // No switch-city option is offered in this dialog.
        assertEquals(View.GONE, notOpen.findViewById(R.id.change_city_tv).getVisibility());
        // A route that is not open keeps the form at step 1.
        assertEquals(1, OrderManager.getInstance().getOrderStep());
        notOpen.dismiss();

        // a tap on submit before the car types are shown
        pickPlace(R.id.end_point_lv, "深圳市", "福田", "福田站");
        idleUntil(() -> OrderManager.getInstance().getOrderStep() == 2);
        // The tap comes before the 300 ms in which the default go type is selected, so no car type
        // is chosen yet and the app answers with a toast instead of a request.
        clickOn(main, R.id.submit_btn);
        assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.ordersOf(PHONE).size());
    }
}
