package com.quavator.passenger;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.quavator.AppTestBase;
import com.quavator.manager.OrderManager;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the ride tests share: a fresh app process started from the launcher at a given position (the splash
 * fetches the start info and opens the home screen), the service tabs, the address screen for the end point,
 * and reading the alerts, toasts and the not-open dialog the home screen shows.
 */
public abstract class RideHomeTest extends AppTestBase {
    /** The device is at lat,lng; the launcher starts the app, which goes on by itself to the home screen. */
    protected MainFragmentActivity home(String latLng) throws Exception {
        System.setProperty(LocationClient.POSITION_PROPERTY, latLng);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            advance(1000);
            next[0] = shadowOf(splash).getNextStartedActivity();
            return next[0] != null;
        });
        MainFragmentActivity main = (MainFragmentActivity) open(next[0]);
        // on a first start the map opens on its default centre (Beijing) and the start follows it: the user
        // taps the locate button, the map goes to the device's position and the start with it
        idleUntil(() -> OrderManager.getInstance().getAddOrderModel().hasStartPoint());
        advance(1000);
        main.findViewById(R.id.map_location_btn).performClick();
        String[] start = new String[1];
        idleUntil(() -> {
            String now = OrderManager.getInstance().getAddOrderModel().getStartPoint();
            advance(2000);
            idle();
            boolean settled = now != null && now.equals(start[0])
                    && now.equals(OrderManager.getInstance().getAddOrderModel().getStartPoint());
            start[0] = now;
            return settled;
        });
        return main;
    }

    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    protected Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** Clicks the service tab with that title. */
    protected static void tab(MainFragmentActivity main, String title) {
        View tab = find(main.findViewById(R.id.tab_indicator), title);
        if (tab == null) throw new AssertionError("no tab " + title + " in " + main.findViewById(R.id.tab_indicator));
        tab.performClick();
        idle();
    }

    private static View find(View v, String title) {
        if (v instanceof ClipPagerTitleView && title.contentEquals(v.getContentDescription())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static <T extends Fragment> T fragment(MainFragmentActivity main, Class<T> type) {
        return type.cast(main.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    protected static View view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /** A tap; the looper then runs as between two taps of a user (ButterKnife takes one tap a frame). */
    protected static void click(View v) {
        v.performClick();
        idle();
    }

    protected static String text(Fragment fragment, int id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    private ShadowActivity.IntentForResult asked;

    /** Opens the screen that the last click asked for (for a result). */
    protected Activity openAsked(Activity from) throws Exception {
        asked = shadowOf(from).getNextStartedActivityForResult();
        return open(asked.intent);
    }

    /** The user leaves the screen: it is paused, stopped and destroyed. */
    protected void leave(Activity screen) {
        controllers.get(screen).pause().stop().destroy();
    }

    /** Hands the answer of that screen back to the screen that asked. */
    protected void answer(Activity from, Activity screen) {
        if (screen.isFinishing()) controllers.get(screen).pause().stop().destroy();   // it finished itself
        shadowOf(from).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /** The row opened the address screen: the place is searched there by name and picked. */
    protected void pickAddress(Activity from, String place) throws Exception {
        Activity address = openAsked(from);
        ((EditText) address.findViewById(R.id.search)).setText(place);
        ListView list = address.findViewById(R.id.addresss);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        answer(from, address);
    }

    /** The newest dialog still showing that has a text view with that id, or null. */
    private static TextView shownText(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            TextView v = d.isShowing() ? (TextView) d.findViewById(id) : null;
            if (v != null) return v;
        }
        return null;
    }

    /** The message of the newest "提示" alert still showing, or null. */
    protected static String alert() {
        TextView message = shownText(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Closes the showing alerts and not-open dialogs. */
    protected static void closeAlert() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && (d.findViewById(android.R.id.message) != null || d.findViewById(R.id.item_title_tv) != null)) {
                d.dismiss();
            }
        }
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The title of the not-open dialog when it shows, else null. */
    protected static String notOpen() {
        TextView title = shownText(R.id.item_title_tv);
        return title == null ? null : title.getText().toString();
    }

    protected static String s(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    /** Whether the screen started an activity of that type (the started ones are used up). */
    protected static boolean started(Activity from, Class<? extends Activity> type) {
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return true;
        }
        return false;
    }

    /** The newest order of the user, as the server holds it. */
    protected JsonObject lastOrder(String phone) {
        List<JsonObject> orders = server.ordersOf(phone);
        return orders.isEmpty() ? null : orders.get(0);
    }
}
