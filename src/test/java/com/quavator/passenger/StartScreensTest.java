/*
 * Logs in a user and places one taxi order through the app's request so the test server holds it.
 * Then it walks every activity the package manager lists for the app, builds each with the extras
 * from extrasFor, and drives it through setup, an idle, then pause, stop and destroy. A failure on
 * one screen is caught and recorded so the remaining screens still run. The test ends by printing
 * and asserting the collected failures and the opened count.
 */
package com.quavator.passenger;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.quavator.AppTestBase;
import com.google.gson.JsonObject;
import com.quavator.bdmap.BdmapLocActivity;
import com.quavator.http.Api;
import com.quavator.http.RequestFactory;
import com.quavator.model.AddOrderModel;
import com.quavator.model.httpModel.OrderModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Every screen the manifest declares opens (its layout inflates with the views it binds) under the
 * test runner, each with the intent extras its onCreate needs at least.
 */
public class StartScreensTest extends AppTestBase {

    /** What the callers of these screens hand them (the app opens the user's screens only after login). */
    private static Intent extrasFor(String name, Intent intent, OrderModel order, double money) {
        // Matching is by fully qualified class name; a screen that matches no branch gets its
        // intent back unchanged.
        if (name.equals(ForothersActivity.class.getName())) {
            // A two-element array: the logged-in phone number, then an empty second entry.
            intent.putExtra("data", new String[]{"13800004001", ""});
        } else if (name.equals(OrderDetailsActivity.class.getName()) || name.equals(OrderDetailActivity.class.getName())) {
            intent.putExtra("data", order);
        } else if (name.equals(com.quavator.bdmap.AddressActivity.class.getName())) {
            intent.putExtra("CITYS", Api.GET_ALL_CITIES);
        } else if (name.equals(com.quavator.bdmap.CitysActivity.class.getName())) {
            // the url of the city list, which its caller (bdmap.AddressActivity) leaves there
            BdmapLocActivity.CITYS = Api.GET_ALL_CITIES;
        } else if (name.equals(PaytypesActivity.class.getName())) {
            // The money and the order id are packed into one double array, so the int id is
            // widened to a double.
            intent.putExtra("data", new double[]{money, order.getId()});
        }
        return intent;
    }

    @Test
    public void everyDeclaredScreenOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        login("13800004001");
        AddOrderModel taxi = new AddOrderModel();
        taxi.setTaxiId(21);
        taxi.setIsNow(1);
        taxi.setMobilePhone("13800004001");
        taxi.setStartPoint("天安门");
        taxi.setStartLat(39.9087);
        taxi.setStartLng(116.3975);
        taxi.setEndPoint("国贸");
        taxi.setEndLat(39.9085);
        taxi.setEndLng(116.4605);
        call(RequestFactory.Order.addTaxiOrder(taxi));
        // Takes the first order the server holds for this phone, which is the one just placed in a
        // fresh run.
        JsonObject held = server.ordersOf("13800004001").get(0);
        OrderModel order = new OrderModel();
        order.setId(held.get("id").getAsInt());
        order.setOrderType(held.get("orderType").getAsInt());
        // GET_ACTIVITIES is what fills the activities array; without it that field is not
        // populated.
        ActivityInfo[] screens = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        int opened = 0;
        for (ActivityInfo info : screens) {
            // This sits outside the try, so a declared class that is not an Activity fails the
            // whole test rather than one entry.
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            Intent intent = extrasFor(info.name, new Intent(app, type), order, held.get("orderMoney").getAsDouble());
            try {
                // setup() runs the lifecycle through to resume, so an inflation or binding error
                // surfaces here.
                ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
                idle();
                assertTrue(info.name, c.get().getWindow().getDecorView().getRootView() != null);
                c.pause().stop().destroy();
                opened++;
            } catch (Throwable t) {
                StringWriter w = new StringWriter();
                t.printStackTrace(new PrintWriter(w));
                // The trace is cut to at most 1500 characters; a 4000-character trace keeps its
                // first 1500.
                failed.add(info.name + ": " + w.toString().substring(0, Math.min(1500, w.toString().length())));
            }
        }
        for (String f : failed) System.out.println("FAILED " + f);
        // Comparing against an empty list makes a failure report every failing screen by name.
        assertEquals(new ArrayList<String>(), failed);
        assertEquals(screens.length, opened);
    }
}
