/*
 * Drives five screens that no live screen opens, starting each with the extra it reads under
 * "data" (or with none) and checking its main action against the test server. Orders are placed
 * through the app's own request builders via call, and server state is read back through
 * server.order, so each check compares what a screen shows or returns with what the server holds.
 * Typed replies are decoded with the app's own Moshi instance through parse, and alerts are
 * reached through Robolectric's record of the latest dialog. The scenic test chains two screens by
 * hand: it starts the point screen from the intent the city screen asked for, then feeds the point
 * screen's result back to the city screen.
 */
package com.quavator.passenger;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavator.AppTestBase;
import com.quavator.fycommon.model.CityCodeModel;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.model.AddOrderModel;
import com.quavator.model.httpModel.JsonArrayHolder;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.model.httpModel.OrderModel;
import com.quavator.model.httpModel.PageOrderModel;
import com.quavator.model.httpModel.ScenicModel;
import com.squareup.moshi.Types;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens of older versions that the manifest declares but no live screen opens: each is started with the
 * intent its own code reads and runs its main action against the server replacement.
 */
public class OldScreensTest extends AppTestBase {
    /**
     * One number for every test here; bookBusinessOrder reads the id back as the first order the
     * server lists for it, so it relies on the order just placed being listed first.
     */
    private static final String PHONE = "13800000151";
    /**
     * Serves as the business order's start and as the point the travel-city request asks about;
     * the scenic test expects the city list for this point to begin with 北京市.
     */
    private static final double LAT = 39.9087, LNG = 116.3975;   // 天安门广场, 北京市

    /** A business order (北京, 半日租) booked through the app's own request; returns its id. */
    private int bookBusinessOrder() throws Exception {
        AddOrderModel m = new AddOrderModel();
        m.setBusinessId(31);
        m.setCarTypeId(2);
        m.setBusinessPriceId(3111);
        m.setStartPoint("天安门广场");
        m.setStartAddress("北京市东城区东长安街");
        m.setStartLat(LAT);
        m.setStartLng(LNG);
        m.setMobilePhone(PHONE);
        m.setContacts("老王");
        // A status of 0 is taken as accepted, and any other status stops the test here. The id is
        // not read from this reply but from the first entry of the server's order list for PHONE.
        assertEquals(0, call(RequestFactory.Order.addBusinessOrder(m)).get("status").getAsInt());
        return server.ordersOf(PHONE).get(0).get("id").getAsInt();
    }

    /**
     * Runs the request synchronously on the app's shared OkHttp client and decodes the body with
     * the app's Moshi adapter for the given Type, so the test sees the same model objects a screen
     * would get. try-with-resources closes the response even when decoding throws. T is picked by
     * an explicit type witness at the call site, and it must agree with the Type passed in.
     */
    private static <T> T parse(Request request, Type type) throws Exception {
        try (Response response = OKHttpClientHelper.getOkHttpClient().newCall(request).execute()) {
            return OKHttpClientHelper.getInstance().getMOSHI().<T>adapter(type).fromJson(response.body().string());
        }
    }

    private static AlertDialog latestAlert() {
        // Casts whatever dialog Robolectric recorded last, so it throws ClassCastException when
        // that is not an AlertDialog; the pay test checks instanceof before calling it for that
        // reason.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void paytypesSignsTheOrderPaymentAndTheOrderStaysUnpaid() throws Exception {
        login(PHONE);
        int id = bookBusinessOrder();
        // Each advanceOrder call moves the order one state and returns the new one, so the empty
        // body keeps stepping until the server reports 2104.
        while (server.advanceOrder(id) != 2104) {
            // the driver side: matched, coming, on board, arrived (the fare is fixed)
        }
        // Read only after the last step, as the amount the pay screen is expected to show.
        double money = server.order(id).get("payMoney").getAsDouble();
        // The screen reads one double array: the amount first, then the order id carried as a
        // double, which an int id converts to exactly.
        PaytypesActivity pay = start(PaytypesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaytypesActivity.class).putExtra("data", new double[]{money, id}));
        // The sum is Java's default double-to-string followed by 元, so 120 is shown as "120.0元";
        // the expected text is built the same way from the same double.
        assertEquals(money + "元", ((TextView) pay.findViewById(R.id.sum_tv)).getText().toString());

        pay.findViewById(R.id.alipay_rb).performClick();
        pay.findViewById(R.id.submit_btn).performClick();
        // The confirm alert comes up asynchronously after submit, so the test idles until an
        // AlertDialog is both the latest dialog and showing; the instanceof check also guards the
        // cast inside latestAlert.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && latestAlert().isShowing());
        assertTrue(texts(latestAlert().getWindow().getDecorView()).contains("当前需支付金额:" + money + "元"));

        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the waiting dialog shows while the pay SDK runs and hides when its answer comes back
        idleUntil(() -> ShadowDialog.getShownDialogs().contains(pay.getWaiting()) && !pay.getWaiting().isShowing());
        // the pay SDK answers without success here: the screen stays, with no result, and the order is unpaid
        assertFalse(pay.isFinishing());
        // No result was set, so the shadow reports RESULT_CANCELED, the default for an activity
        // that never calls setResult.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        // The server still holds 2104, showing the failed payment left the order unpaid.
        assertEquals(2104, server.order(id).get("state").getAsInt());
    }

    @Test
    public void orderDetailShowsTheOrderAndCancelsIt() throws Exception {
        login(PHONE);
        int id = bookBusinessOrder();
        // The details screen takes the list's OrderModel rather than an id, so the test fetches
        // the order list (8 rows from page 0) and checks that its first row is the order just
        // booked.
        PageOrderModel page = OldScreensTest.<JsonHolder<PageOrderModel>>parse(RequestFactory.User.getMyOrders(8, 0),
                Types.newParameterizedType(JsonHolder.class, PageOrderModel.class)).getResult();
        OrderModel row = page.getRows().get(0);
        assertEquals(id, row.getId());

        OrderDetailActivity detail = start(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("data", row));
        TextView rentType = detail.findViewById(R.id.rent_type_tv);
        // The detail texts fill after an asynchronous load; waiting for the rent type to be
        // non-empty keeps the texts read below from being read too early.
        idleUntil(() -> rentType.getText().length() > 0);
        List<String> shown = texts(detail.getWindow().getDecorView());
        // shown.toString() is the failure message, so a mismatch prints every text on the screen.
        assertTrue(shown.toString(), shown.contains("半日租(4小时)") && shown.contains("天安门广场"));
        // The order was booked without an end point, and end_v is expected hidden for it.
        assertEquals(View.GONE, detail.findViewById(R.id.end_v).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cancelBtn).getVisibility());

        detail.findViewById(R.id.cancelBtn).performClick();
        // cancelBtn only opens a confirm alert; the cancel is sent when its positive button is
        // pressed.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> detail.findViewById(R.id.cancelBtn).getVisibility() == View.GONE);
        assertEquals("乘客取消", ((TextView) detail.findViewById(R.id.state)).getText().toString());
        // The screen sets result code 1 after a cancel; this is neither RESULT_OK (-1) nor
        // RESULT_CANCELED (0).
        assertEquals(1, shadowOf(detail).getResultCode());
        // 2198 is the state the server holds once a cancel has gone through.
        assertEquals(2198, server.order(id).get("state").getAsInt());
    }

    @Test
    public void fareDetailsShowsItsRows() {
        // Started with no extras; the cost rules button must leave the screen open, while back
        // must finish it.
        FareDetailsActivity fare = start(FareDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FareDetailsActivity.class));
        fare.findViewById(R.id.cost_rules_btn).performClick();
        assertFalse(fare.isFinishing());
        assertTrue(texts(fare.getWindow().getDecorView()).contains(fare.getString(R.string.b_title_fare_details)));
        fare.findViewById(R.id.back).performClick();
        assertTrue(fare.isFinishing());
    }

    @Test
    public void guidePagesToTheHomeScreen() {
        GuideActivity guide = start(GuideActivity.class, new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class));
        ViewPager pager = guide.findViewById(R.id.view_pager);
        View enter = guide.findViewById(R.id.enter_btn);
        // Four pages, with the enter button hidden until the last one.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, enter.getVisibility());
        // Steps through pages 1 to 3 one at a time, idling after each so callbacks the page change
        // posts to the main looper run before the next step.
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
            idle();
        }
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        // Enter starts the home screen and finishes the guide, so the guide is not left on the
        // back stack.
        assertEquals(MainFragmentActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void travelCityAndPointPickAScenicSpotFromTheServer() throws Exception {
        // the travel form hands over the cities that the server lists for its start point
        List<CityCodeModel> cities = OldScreensTest.<JsonArrayHolder<CityCodeModel>>parse(RequestFactory.MobileAppBase.getTravelCities(LAT, LNG),
                Types.newParameterizedType(JsonArrayHolder.class, CityCodeModel.class)).getResult();
        // The list is copied into an ArrayList so it goes into the intent as a Serializable extra,
        // which a plain List cannot.
        SelectTravelCityActivity city = start(SelectTravelCityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectTravelCityActivity.class).putExtra("data", new ArrayList<>(cities)));
        ListView cityList = city.findViewById(R.id.container);
        assertEquals("北京市", texts(cityList).get(0));

        // A click with a null view at position 0 picks the first city; the screen then starts the
        // point screen for a result, which Robolectric records instead of launching.
        cityList.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult next = shadowOf(city).getNextStartedActivityForResult();
        assertEquals(SelectTravelPointActivity.class.getName(), next.intent.getComponent().getClassName());
        // The test starts the point screen itself from the recorded intent, since nothing else
        // launches it here.
        SelectTravelPointActivity point = start(SelectTravelPointActivity.class, next.intent);
        ListView scenics = point.findViewById(R.id.container);
        // The scenic spots come from the server asynchronously, so the test waits for the adapter
        // to hold at least one before clicking.
        idleUntil(() -> scenics.getAdapter().getCount() > 0);

        scenics.performItemClick(null, 0, 0);
        ShadowActivity picked = shadowOf(point);
        assertTrue(point.isFinishing());
        // The picked spot comes back as a Serializable ScenicModel under "data".
        ScenicModel scenic = (ScenicModel) picked.getResultIntent().getSerializableExtra("data");
        assertNotNull(scenic);
        assertEquals("八达岭长城", scenic.getName());

        // receiveResult delivers the point screen's code and intent to the city screen's
        // onActivityResult, matched to the request by the recorded intent; the city screen then
        // finishes with RESULT_OK.
        shadowOf(city).receiveResult(next.intent, picked.getResultCode(), picked.getResultIntent());
        assertTrue(city.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
    }
}
