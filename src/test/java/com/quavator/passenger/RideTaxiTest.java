/*
 * Tests taxi orders from the home screen. In Beijing an immediate order adds an extra fare, turns
 * on the 打表来接 option and applies a coupon, and it opens the wait panel with its 60秒 countdown. In
 * Shanghai a reserved order at the picker's earliest time returns to the route step and opens no
 * details. toTaxiForm switches to the taxi tab, waits for a taxi id above zero, picks the end
 * point and waits for the taxi form. The asserts show that id differs by city: 21 in Beijing, 22
 * in Shanghai.
 */
package com.quavator.passenger;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.quavator.manager.OrderManager;
import com.quavator.passenger.fragment.AddRouteFragment;
import com.quavator.passenger.fragment.AddTaxiOrderFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Taxi orders from the home screen (module 2009). */
public class RideTaxiTest extends RideHomeTest {
    /**
     * Each constant is a "lat,lng" pair handed to home() as the device position.
     */
    static final String BEIJING = "39.9087,116.3975", SHANGHAI = "31.2304,121.4737";

    private AddTaxiOrderFragment toTaxiForm(MainFragmentActivity main, String end) throws Exception {
        tab(main, "出租车");
        // A taxi id of zero means the taxi info for this position has not arrived yet.
        idleUntil(() -> OrderManager.getInstance().getAddOrderModel().getTaxiId() > 0);
        view(fragment(main, AddRouteFragment.class), R.id.end_point_lv).performClick();
        pickAddress(main, end);
        AddTaxiOrderFragment taxi = fragment(main, AddTaxiOrderFragment.class);
        idleUntil(() -> taxi != null && taxi.isVisible());
        return taxi;
    }

    @Test
    public void taxiNowOrderOpensTheWaitPanel() throws Exception {
        MainFragmentActivity main = home(BEIJING);
        login("13800000011");                                   // the taxi info then brings the user's coupons
        AddTaxiOrderFragment taxi = toTaxiForm(main, "北京站");
        assertEquals(" 1 张 ", text(taxi, R.id.coupon_content)); // 新人券 fits any order; 城内出行券 does not

        click(view(taxi, R.id.add_price_tv));
        Dialog prices = ShadowDialog.getLatestDialog();
        ((NumberPicker) prices.findViewById(R.id.empNumber)).setValue(3);
        prices.findViewById(R.id.ok_action).performClick();
        assertEquals("加价 5 元", text(taxi, R.id.add_price_tv));

        click(view(taxi, R.id.come_distance_tv));
        // The option with view id 1 sets 打表来接 to yes. The order then stores isTakePay 1 and the
        // requirement text checked below.
        ShadowDialog.getLatestDialog().findViewById(1).performClick();
        assertEquals("打表来接：是", text(taxi, R.id.come_distance_tv));

        click(view(taxi, R.id.coupon_v));
        Activity coupons = openAsked(main);
        ListView list = coupons.findViewById(R.id.list_v);
        // The first coupon row is picked, and 300 ms of clock pass before the coupon screen's
        // result is handed back to main.
        list.getChildAt(0).performClick();
        advance(300);
        answer(main, coupons);
        assertEquals("优惠5.0元", text(taxi, R.id.coupon_tv));

        String start = text(fragment(main, AddRouteFragment.class), R.id.start_point_tv);
        // This click idles, unlike a bare performClick, so the submit runs as a separate user tap.
        click(view(taxi, R.id.submit_btn));
        idleUntil(() -> lastOrder("13800000011") != null);
        idle();
        JsonObject o = lastOrder("13800000011");
        assertEquals(2009, o.get("orderType").getAsInt());
        assertEquals(start, s(o, "startPoint"));
        assertEquals("北京站", s(o, "endPoint"));
        assertEquals(21, o.get("taxiId").getAsInt());
        assertEquals(5.0, o.get("addMoney").getAsDouble(), 0);
        assertEquals(1, o.get("isTakePay").getAsInt());
        assertEquals("#3公里以内打表来接#", s(o, "requirement"));
        assertEquals(5.0, o.get("couponMoney").getAsDouble(), 0);
        assertEquals(1, o.get("isNow").getAsInt());
        // An immediate taxi order shows the wait panel, with the countdown starting at 60秒.
        assertEquals(View.VISIBLE, main.findViewById(R.id.order_notice_status_v).getVisibility());
        assertEquals("60秒", ((android.widget.TextView) main.findViewById(R.id.time_tv)).getText().toString());
    }

    @Test
    public void reservedTaxiInAnotherCity() throws Exception {
        MainFragmentActivity main = home(SHANGHAI);
        AddTaxiOrderFragment taxi = toTaxiForm(main, "陆家嘴");
        click(view(taxi, R.id.start_time_lv));           // the picker opens on the earliest time
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        press(picker, DialogInterface.BUTTON_POSITIVE);
        // The picked time is read as the form shows it, and the order must carry that exact text
        // as goDate.
        String goDate = text(taxi, R.id.start_time_tv);
        login("13800000012");
        click(view(taxi, R.id.submit_btn));
        idleUntil(() -> lastOrder("13800000012") != null);
        idle();
        JsonObject o = lastOrder("13800000012");
        assertEquals(goDate, s(o, "goDate"));
        assertEquals("陆家嘴", s(o, "endPoint"));
        assertEquals(22, o.get("taxiId").getAsInt());
        assertEquals(2, o.get("isNow").getAsInt());
        assertEquals("叫车成功", toast());
        // A reservation shows no wait panel and goes back to the route step, with no details
        // screen started.
        assertEquals(View.GONE, main.findViewById(R.id.order_notice_status_v).getVisibility());
        assertTrue(fragment(main, AddRouteFragment.class).isVisible());
        assertFalse(started(main, OrderDetailsActivity.class));
    }
}
