/*
 * Runs two business-car orders from the Beijing home screen. The first picks a rent type, sets the
 * company name through the edit screen, and checks every field the server stores for the order.
 * The second leaves the home screen while the order is still being sent. Both reach the form
 * through businessTab, which waits until the first price has arrived, and both log in only just
 * before submitting.
 */
package com.quavator.passenger;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.quavator.passenger.fragment.AddBusinessOrderFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Business car orders from the home screen (module 2007). */
public class RideBusinessTest extends RideHomeTest {
    /**
     * The "lat,lng" position that home() sets before the launcher starts the app.
     */
    static final String BEIJING = "39.9087,116.3975";

    /** The business tab, once its car types and first price have come. */
    private static AddBusinessOrderFragment businessTab(MainFragmentActivity main) {
        tab(main, "公务专车");
        AddBusinessOrderFragment business = fragment(main, AddBusinessOrderFragment.class);
        // The fragment is looked up once, right after the tab click. The wait then needs that
        // fragment and a price text holding 480.0 before anything is tapped.
        idleUntil(() -> business != null && text(business, R.id.price_tv).contains("480.0"));
        return business;
    }

    @Test
    public void businessOrderWithRentTimeAndCompany() throws Exception {
        MainFragmentActivity main = home(BEIJING);
        AddBusinessOrderFragment business = businessTab(main);
        assertTrue(texts(business.getView()).containsAll(java.util.Arrays.asList("商务车", "豪华型")));

        click(view(business, R.id.item_rent_type));       // 半日租 / 全日租 of 商务车
        // The option's view id is the same number that the order later carries as businessPriceId.
        // Picking it moves the price from 480.0 to 880.0.
        ShadowDialog.getLatestDialog().findViewById(3112).performClick();
        assertTrue(text(business, R.id.price_tv).contains("880.0"));

        click(view(business, R.id.company_name_v));
        // The company row asked for a screen for a result. openAsked opens it, and answer hands
        // its result back to main, destroying it first if it finished itself.
        Activity edit = openAsked(main);
        ((EditText) edit.findViewById(R.id.content_et)).setText("风韵科技");
        edit.findViewById(R.id.requireBtn).performClick();
        answer(main, edit);
        assertEquals("风韵科技", text(business, R.id.company_name_tv));

        String start = text(business, R.id.start_point_tv);
        // The login comes only after the form has loaded, so the submit is the first request made
        // under this user.
        login("13800000021");
        click(view(business, R.id.submit_btn));
        // The server list is newest first. The extra idle lets the success toast show before it is
        // read.
        idleUntil(() -> lastOrder("13800000021") != null);
        idle();
        JsonObject o = lastOrder("13800000021");
        assertEquals(2007, o.get("orderType").getAsInt());
        assertEquals(start, s(o, "startPoint"));
        assertEquals(31, o.get("businessId").getAsInt());
        assertEquals(2, o.get("carTypeId").getAsInt());
        assertEquals(3112, o.get("businessPriceId").getAsInt());
        assertEquals(880.0, o.get("payMoney").getAsDouble(), 0);
        assertEquals("风韵科技", s(o, "companyName"));
        assertEquals("叫车成功", toast());
    }

    @Test
    public void leavingWhileTheOrderIsSentDoesNotCrash() throws Exception {
        MainFragmentActivity main = home(BEIJING);
        AddBusinessOrderFragment business = businessTab(main);
        login("13800000022");
        // The click is not followed by an idle, so the order request is still in flight when the
        // home screen is paused, stopped and destroyed. The test passes if the order still reaches
        // the server and nothing throws.
        view(business, R.id.submit_btn).performClick();
        leave(main);
        idleUntil(() -> lastOrder("13800000022") != null);
        idle();
    }
}
