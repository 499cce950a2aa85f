/*
 * Covers in-city ordering from the home screen in three cities. In Beijing the test places an
 * immediate order after switching the car type in the carousel, then has a second order within 60
 * s refused. In Guangzhou it places a reserved order after a discount alert. In Xi'an every
 * service shows the not-open dialog. toCarTypes is the shared path: it waits for the in-city line
 * data, opens the address screen from the end-point row, picks the first search hit, and waits for
 * the car-type step to show a price. Orders are checked as the fake server stored them, against
 * texts read from the screen just before submitting.
 */
package com.quavator.passenger;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.quavator.manager.OrderManager;
import com.quavator.model.httpModel.OrderModel;
import com.quavator.passenger.fragment.AddCarTypeFragment;
import com.quavator.passenger.fragment.AddRouteFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In-city rides from the home screen (module 2005). */
public class RideInCityTest extends RideHomeTest {
    /**
     * Each constant is a "lat,lng" pair handed to home() as the device position.
     */
    static final String BEIJING = "39.9087,116.3975", GUANGZHOU = "23.1291,113.2644", XIAN = "34.3416,108.9398";

    /** Start known, end picked, car type and price from the route, submitted: the order details open. */
    private AddCarTypeFragment toCarTypes(MainFragmentActivity main, String end) throws Exception {
        // The end-point row needs the in-city info first; areaNotOpen shows that tapping it
        // earlier only raises an alert.
        idleUntil(() -> OrderManager.getInstance().hasInLineData());
        view(fragment(main, AddRouteFragment.class), R.id.end_point_lv).performClick();
        pickAddress(main, end);
        AddCarTypeFragment carType = fragment(main, AddCarTypeFragment.class);
        // An empty price text means the estimate for the picked route has not arrived yet.
        idleUntil(() -> carType != null && carType.isVisible() && text(carType, R.id.price_tv).length() > 0);
        return carType;
    }

    @Test
    public void inCityOrderOpensTheOrderDetails() throws Exception {
        MainFragmentActivity main = home(BEIJING);              // in-city is Beijing's first service
        AddCarTypeFragment carType = toCarTypes(main, "国贸");
        assertTrue(texts(carType.getView()).containsAll(java.util.Arrays.asList("快车", "舒适型", "预估价")));
        // The price of the first car type, kept so the wait below can tell when the price has
        // changed.
        String fast = text(carType, R.id.price_tv);

        RecyclerView cars = (RecyclerView) view(carType, R.id.recycler_v);
        // The carousel settles over several frames. The loop therefore moves the clock 100 ms per
        // turn until the selected car type id is 3 and the price text differs from the first one.
        cars.smoothScrollToPosition(1);                         // the carousel stops on 舒适型
        idleUntil(() -> {
            advance(100);
            return OrderManager.getInstance().getCarTypeId() == 3 && !text(carType, R.id.price_tv).equals(fast);
        });
        String price = text(carType, R.id.price_tv);
        // The start point is read just before submitting, because home() left it following the
        // map.
        String start = text(fragment(main, AddRouteFragment.class), R.id.start_point_tv);

        login("13800000001");
        view(carType, R.id.submit_btn).performClick();
        idleUntil(() -> lastOrder("13800000001") != null);
        idle();
        JsonObject o = lastOrder("13800000001");
        assertEquals(start, s(o, "startPoint"));
        assertEquals("国贸", s(o, "endPoint"));
        assertEquals(3, o.get("carTypeId").getAsInt());
        // The price text is the stored double followed by 元, so for example a stored 30.5 must
        // read 30.5元.
        assertEquals(price, o.get("payMoney").getAsDouble() + "元");
        // Both values sit above the raw route figures: 5.37 km is stored as 6, and 644 s (10.7
        // min) as 11.
        assertEquals(6, o.get("mile").getAsInt());              // routematrix: 5.37 km, 644 s
        assertEquals(11, o.get("minute").getAsInt());
        // An immediate order stores isNow 1; the reserved order in the next test stores 2.
        assertEquals(1, o.get("isNow").getAsInt());
        assertEquals("叫车成功", toast());
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen gets the created order as the serializable "data" extra, carrying the
        // same id as the server's order.
        assertEquals(o.get("id").getAsInt(), ((OrderModel) details.getSerializableExtra("data")).getId());

        // a second order within 60 s is refused by the app and never reaches the server
        toCarTypes(main, "北京站");
        view(fragment(main, AddCarTypeFragment.class), R.id.submit_btn).performClick();
        idle();
        assertEquals("添加订单过于频繁，请稍后再试", toast());
        // The server still holds only the first order.
        assertEquals(1, server.ordersOf("13800000001").size());
    }

    @Test
    public void reservedInCityOrderInAnotherCity() throws Exception {
        MainFragmentActivity main = home(GUANGZHOU);
        tab(main, "城内出行");                                  // Guangzhou starts on its intercity service
        // Switching to the in-city tab raises a discount alert, and it must be closed before the
        // route step is used.
        idleUntil(() -> alert() != null);
        assertEquals("当前有优惠:9折", alert());
        closeAlert();
        AddRouteFragment route = fragment(main, AddRouteFragment.class);
        view(route, R.id.time_switch).performClick();           // 预约: one hour from now
        // The reserved time is read as the switch shows it, and the order must carry exactly that
        // text as goDate.
        String goDate = text(route, R.id.start_time_tv);
        AddCarTypeFragment carType = toCarTypes(main, "广州塔");
        String price = text(carType, R.id.price_tv);
        login("13800000002");
        view(carType, R.id.submit_btn).performClick();
        idleUntil(() -> lastOrder("13800000002") != null);
        idle();
        JsonObject o = lastOrder("13800000002");
        assertEquals("广州塔", s(o, "endPoint"));
        assertEquals(goDate, s(o, "goDate"));
        assertEquals(2, o.get("isNow").getAsInt());
        // Car type 1 is stored because nothing was scrolled in the carousel.
        assertEquals(1, o.get("carTypeId").getAsInt());
        assertEquals(price, o.get("payMoney").getAsDouble() + "元");
        // started() takes every pending intent off the list while it looks.
        assertFalse(started(main, OrderDetailsActivity.class)); // a reservation opens no details, no wait panel
        assertEquals(View.GONE, main.findViewById(R.id.order_notice_status_v).getVisibility());
        assertTrue(route.isVisible());                          // back to step 1
    }

    /** A city where no service is open yet: each service shows the not-open dialog. */
    @Test
    public void areaNotOpen() throws Exception {
        MainFragmentActivity main = home(XIAN);
        // The not-open dialog already shows on the home screen, before any tap.
        idleUntil(() -> notOpen() != null);
        assertEquals("该地区即将开通", notOpen());
        closeAlert();
        view(fragment(main, AddRouteFragment.class), R.id.end_point_lv).performClick();
        assertEquals("正在获取城内打车信息", alert());         // no end point before the in-city info
        closeAlert();
        // After that alert the not-open dialog shows again, and it is waited for and closed before
        // the tabs are switched.
        idleUntil(() -> notOpen() != null);
        closeAlert();
        // Each service tab brings up the same not-open dialog.
        tab(main, "出租车");
        idleUntil(() -> notOpen() != null);
        assertEquals("该地区即将开通", notOpen());
        closeAlert();
        tab(main, "公务专车");
        idleUntil(() -> notOpen() != null);
        assertEquals("该地区即将开通", notOpen());
    }
}
