/*
 * Tests the home screen reached through the real launch path, with the test's clock driving every
 * delay. startFromLauncher opens the splash from the launcher intent and waits for the temporary
 * token. It then runs the five-second countdown and tears the splash down. Next it opens home from
 * the splash's recorded intent and waits for the located start point. Reflective helpers read the
 * screen's car marker map and reach into the test server's driver and city data, so a test can
 * move a driver or empty a city's modules and watch the screen follow. Tab helpers walk the
 * indicator's view tree for ClipPagerTitleView content descriptions.
 */
package com.quavator.passenger;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavator.AppTestBase;
import com.quavator.http.RequestFactory;
import com.quavator.manager.AccountManager;
import com.quavator.manager.OrderManager;
import com.quavator.model.AddOrderModel;
import com.quavator.model.baidu.EntitiesBean;
import com.quavator.model.httpModel.CityServiceModel;
import com.quavator.server.QuavatorServer;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen after the splash (map, location, start point, city, tabs, grid, ads, drawer, unfinished
 * order, back), the nearby cars and the city pick.
 */
public class StartHomeTest extends AppTestBase {
    /**
     * Granted before every test, so the screens' runtime checks for these four permissions pass
     * without a prompt.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Set in permissions() and used by startFromLauncher to build the launcher intent.
     */
    private Application app;

    @Before
    public void permissions() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    /** The launcher starts the splash, which fetches the start info and opens home after its countdown. */
    private MainFragmentActivity startFromLauncher() throws Exception {
        // The destroy step below takes screens.get(0) as the splash, so the splash must be the
        // first screen opened through open in the test.
        SplashActivity splash = open(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        until(() -> AccountManager.getInstance().getTmpToken() != null);
        // Five one-second steps run the countdown out, after which the splash has asked for home.
        for (int second = 0; second < 5; second++) advance(1000);
        // The home intent is only recorded here; the test opens it itself after tearing the splash
        // down.
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), home.getComponent().getClassName());
        // The splash is driven through pause, stop and destroy before home opens.
        screens.get(0).pause().stop().destroy();
        MainFragmentActivity main = open(MainFragmentActivity.class, home);
        // Waits until the order model has a start point, which the shown test reads as the
        // reverse-geocoded location.
        until(() -> OrderManager.getInstance().getAddOrderModel().hasStartPoint());
        // the map moves to the start point (an animation of half a second) and settles there
        advance(1000);
        // After the second of clock time covers the half-second animation, idle runs the tasks it
        // left.
        idle();
        return main;
    }

    /**
     * The indicator's tab titles, in the order a depth-first walk meets them.
     */
    private static List<String> tabs(MainFragmentActivity main) {
        List<String> out = new ArrayList<>();
        collectTabs(main.findViewById(R.id.tab_indicator), out);
        return out;
    }

    private static void collectTabs(View v, List<String> out) {
        // String.valueOf turns a missing description into "null", so a tab without a description
        // never matches a real name.
        if (v instanceof ClipPagerTitleView) out.add(String.valueOf(v.getContentDescription()));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTabs(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * The first matching tab is clicked; found.get(0) throws IndexOutOfBoundsException when no tab
     * has that name.
     */
    private static void clickTab(MainFragmentActivity main, String name) {
        List<View> found = new ArrayList<>();
        findTab(main.findViewById(R.id.tab_indicator), name, found);
        found.get(0).performClick();
    }

    private static void findTab(View v, String name, List<View> out) {
        if (v instanceof ClipPagerTitleView && name.equals(String.valueOf(v.getContentDescription()))) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) findTab(((ViewGroup) v).getChildAt(i), name, out);
        }
    }

    /** The car types of the car markers shown on the map. */
    private static List<Integer> carTypes(MainFragmentActivity main) throws Exception {
        // Read by reflection from the screen; only visible markers count, so hidden markers of
        // another service are left out of the list.
        Map<EntitiesBean, Marker> markers = field(main, "carMarkerMap");
        List<Integer> out = new ArrayList<>();
        for (Map.Entry<EntitiesBean, Marker> e : markers.entrySet()) {
            if (e.getValue().isVisible()) out.add(e.getKey().getCarType());
        }
        return out;
    }

    /**
     * The test edits entries of this map to move a driver; each entry is keyed by the driver's id.
     */
    private Map<Integer, JsonObject> serverDrivers() throws Exception {
        Object orders = field(QuavatorServer.class, "orders").get(server);
        return field(orders, "drivers");
    }

    /**
     * Returns the server's own JsonObject for the city, so adding to it changes what the server
     * serves; an unknown name fails the test.
     */
    private JsonObject serverCity(String name) throws Exception {
        Object data = field(QuavatorServer.class, "data").get(server);
        JsonObject root = (JsonObject) field(data.getClass(), "root").get(data);
        for (com.google.gson.JsonElement c : root.getAsJsonArray("cities")) {
            if (name.equals(c.getAsJsonObject().get("name").getAsString())) return c.getAsJsonObject();
        }
        throw new AssertionError(name);
    }

    @Test
    public void aNewUserSeesTheMapCityTabsAdsAndNearbyCarsOfTheService() throws Exception {
        MainFragmentActivity main = startFromLauncher();
        // map and location: the reported position, reverse-geocoded into the start point and the city
        BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
        // The map's location data must match the reported position within 1e-6, while the order's
        // start point is checked at the looser 1e-4.
        assertEquals(39.9087, map.getLocationData().latitude, 1e-6);
        assertEquals(116.3975, map.getLocationData().longitude, 1e-6);
        AddOrderModel order = OrderManager.getInstance().getAddOrderModel();
        assertEquals(39.9087, order.getStartLat(), 1e-4);
        assertEquals(116.3975, order.getStartLng(), 1e-4);
        assertTrue(order.getStartPoint(), order.getStartPoint().startsWith("北京"));
        assertEquals("风韵出行", ((TextView) main.findViewById(R.id.center_title)).getText().toString());
        TextView city = main.findViewById(R.id.city_tv);
        assertEquals("北京市", city.getText().toString());
        assertEquals(View.VISIBLE, city.getVisibility());
        // tabs from the city's config, the all-services grid from the default list
        assertEquals(Arrays.asList("城内出行", "出租车", "公务专车", "旅游专线"), tabs(main));
        GridView grid = main.findViewById(R.id.service_grid);
        assertEquals(5, grid.getAdapter().getCount());
        // the ads panel from the start info; its close button hides it
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_v).getVisibility());
        main.findViewById(R.id.close_ad_btn).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.ad_v).getVisibility());
        // the drawer of nobody logged in
        View header = ((android.support.design.widget.NavigationView) main.findViewById(R.id.navigationLeft)).getHeaderView(0);
        assertEquals("手机号", ((TextView) header.findViewById(R.id.userPhone)).getText().toString());

        // In-city: free cars within 5 km but taxis; every 10 s the markers follow the drivers
        until(() -> !carTypes(main).isEmpty());
        // Type 4 is the only type left after the taxi tab below, and it must be absent in-city
        // while types 1, 2 and 3 appear.
        assertFalse(carTypes(main).contains(4));
        assertTrue(carTypes(main).containsAll(Arrays.asList(1, 2, 3)));
        // Driver 9101's position is changed on the server; the 10 s advance then lets the refresh
        // move its marker to the new latitude.
        JsonObject driver = serverDrivers().get(9101);
        driver.addProperty("lat", 39.9100);
        driver.addProperty("lng", 116.3990);
        advance(10000);
        until(() -> {
            Map<EntitiesBean, Marker> markers = field(main, "carMarkerMap");
            for (Map.Entry<EntitiesBean, Marker> e : markers.entrySet()) {
                if (e.getValue().getPosition().latitude == 39.9100) return true;
            }
            return false;
        });
        // taxi: only the taxis
        clickTab(main, "出租车");
        // Waits until the in-city markers are gone, since type 1 no longer shows.
        until(() -> !carTypes(main).isEmpty() && !carTypes(main).contains(1));
        // Both remaining markers have type 4, so the list's order does not affect the check.
        assertEquals(Arrays.asList(4, 4), carTypes(main));

        // back once warns, twice closes
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // No clock time passes between the two presses, so the second one comes while the first
        // one's warning still counts.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aPickedCityRebuildsTheTabsAndAnEmptyCityConfigGivesTheDefaultList() throws Exception {
        MainFragmentActivity main = startFromLauncher();
        main.findViewById(R.id.city_tv).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(CitysActivity.class.getName(), pick.getComponent().getClassName());
        CitysActivity citys = open(CitysActivity.class, pick);
        ListView list = citys.findViewById(R.id.citys);
        until(() -> list.getAdapter().getCount() > 0);
        // Stays -1 if no row shows the city, and the item click below would then fail.
        int shanghai = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built fresh with a null convertView, so each row's texts are read from a
            // view of its own.
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains("上海市")) shanghai = i;
        }
        list.performItemClick(list.getAdapter().getView(shanghai, null, list), shanghai, shanghai);
        assertTrue(citys.isFinishing());
        // The picker's result code and intent are handed to home by hand, under the original
        // request intent.
        shadowOf(main).receiveResult(pick, shadowOf(citys).getResultCode(), shadowOf(citys).getResultIntent());
        until(() -> tabs(main).equals(Arrays.asList("城际出行", "城内出行", "出租车", "公务专车")));
        assertEquals("上海市", ((TextView) main.findViewById(R.id.city_tv)).getText().toString());
        // Picking a city sets the start point to the city name and its coordinates, 31.2304 for
        // the latitude here.
        until(() -> "上海市".equals(OrderManager.getInstance().getAddOrderModel().getStartPoint()));
        assertEquals(31.2304, OrderManager.getInstance().getAddOrderModel().getStartLat(), 1e-4);

        // a city the service has no modules for: the default list
        serverCity("武汉市").add("modules", new JsonArray());
        main.findViewById(R.id.city_tv).performClick();
        Intent again = shadowOf(main).getNextStartedActivity();
        // This result, with code 1 and the city name under "data", is delivered without opening
        // the picker.
        shadowOf(main).receiveResult(again, 1, new Intent().putExtra("data", "武汉市"));
        List<String> defaults = new ArrayList<>();
        // The expected tabs come from createDefaultList itself, so the check follows whatever that
        // list holds.
        for (CityServiceModel m : CityServiceModel.createDefaultList()) defaults.add(m.getModuleName());
        until(() -> tabs(main).equals(defaults));
        assertEquals("武汉市", ((TextView) main.findViewById(R.id.city_tv)).getText().toString());
    }

    @Test
    public void aLoggedInUserWithAnOpenOrderSeesTheDrawerAndTheUnfinishedOrderAlert() throws Exception {
        // The order is placed through the API before the launch, so home starts with an open order
        // on the server.
        login("13800003001");
        AddOrderModel taxi = new AddOrderModel();
        taxi.setTaxiId(21);
        taxi.setIsNow(1);
        taxi.setMobilePhone("13800003001");
        taxi.setStartPoint("天安门");
        taxi.setStartAddress("北京市东城区");
        taxi.setStartLat(39.9087);
        taxi.setStartLng(116.3975);
        taxi.setEndPoint("国贸");
        taxi.setEndAddress("北京市朝阳区建国门外大街1号");
        taxi.setEndLat(39.9085);
        taxi.setEndLng(116.4605);
        // A status of 0 is what this test takes as the order being accepted.
        assertEquals(0, call(RequestFactory.Order.addTaxiOrder(taxi)).get("status").getAsInt());

        MainFragmentActivity main = startFromLauncher();
        View header = ((android.support.design.widget.NavigationView) main.findViewById(R.id.navigationLeft)).getHeaderView(0);
        // The drawer shows the logged-in phone masked in its middle four digits.
        assertEquals("138****3001", ((TextView) header.findViewById(R.id.userPhone)).getText().toString());
        assertEquals("欢迎您!", ((TextView) header.findViewById(R.id.userName)).getText().toString());

        AlertDialog alert = null;
        // Keeps the last AlertDialog still showing among all dialogs shown, which is the
        // unfinished-order alert.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) alert = (AlertDialog) d;
        }
        assertEquals("您有未完成订单,是否查看", message(alert));
        // The positive button opens the orders list.
        press(alert, DialogInterface.BUTTON_POSITIVE);
        assertEquals(OrdersListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
