/*
 * Rates a paid trip end to end. The details screen offers the rate button, RatedActivity refuses a
 * rating with no stars and accepts four, and both screens then show the rating read-only.
 * rateRequests counts server log lines containing "/rate", which proves the refused submit sent
 * nothing. rateScreen opens the rating screen with the intent the details screen asked for and
 * waits until its body is visible. That same intent is reused for the second, read-only opening.
 */
package com.quavator.passenger;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rating a paid trip from its details, and the rating shown read-only afterwards. */
public class OrdersRateTest extends OrdersBaseTest {

    private int rateRequests() {
        int n = 0;
        for (String line : server.log()) if (line.contains("/rate")) n++;
        return n;
    }

    private RatedActivity rateScreen(Intent intent) {
        RatedActivity r = open(RatedActivity.class, intent);
        // The body turning visible marks the order as loaded; fields read before that would still
        // be empty.
        idleUntil(() -> r.mBodyV.getVisibility() == View.VISIBLE);
        return r;
    }

    @Test
    public void ratePaidTripThenShownReadOnly() throws Exception {
        int id = placeBusiness();
        advance(id, 4);
        // Marking the order paid is what swaps the pay button for the rate button checked below.
        markPaid(id);
        OrderDetailsActivity a = details(id);
        assertEquals(View.VISIBLE, a.findViewById(R.id.to_evaluate_btn).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.to_pay_btn).getVisibility());

        a.findViewById(R.id.to_evaluate_btn).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RatedActivity.class.getName(), asked.intent.getComponent().getClassName());
        RatedActivity r = rateScreen(asked.intent);
        JsonObject order = server.order(id);
        // payMoney is compared as the plain double string, so 12.0 must read "12.0".
        assertEquals("" + order.get("payMoney").getAsDouble(), r.mPayMoney.getText().toString());
        assertEquals(View.GONE, r.mPayCouponV.getVisibility());

        // submitting with no star is refused by the screen
        r.mRatedBtn.performClick();
        idle();
        assertEquals("请评价!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rateRequests());
        assertFalse(r.isFinishing());

        // Setting the stars updates the description text at once, before any submit.
        r.mRated.setRating(4);
        assertEquals("比较满意，仍可改善。", r.mRatedStr.getText().toString());
        r.mRatedBtn.performClick();
        // The screen finishes only after the server accepted the rating; the order then moves from
        // 2104 to 2106 and stores rated as 4.
        idleUntil(r::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        assertEquals(2106, state(id));
        assertEquals(4, server.order(id).get("rated").getAsInt());

        // back on the details: reloaded, the stars read-only
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, null);
        idleUntil(() -> a.mRatingBar.getVisibility() == View.VISIBLE);
        assertEquals(4f, a.mRatingBar.getRating(), 0f);
        assertTrue(a.mRatingBar.isIndicator());
        assertEquals(View.GONE, a.mToEvaluateBtn.getVisibility());

        // the rating screen of a rated order only shows it
        RatedActivity again = rateScreen(asked.intent);
        assertEquals(View.GONE, again.mRatedBtn.getVisibility());
        assertTrue(again.mRated.isIndicator());
        assertEquals(4f, again.mRated.getRating(), 0f);
        assertEquals("比较满意，仍可改善。", again.mRatedStr.getText().toString());
    }
}
