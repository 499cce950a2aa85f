/*
 * Covers redeeming codes on ExchangeCodeActivity and listing them on CouponsActivity against the
 * test server. The first test redeems a typed code, accepts the follow-up dialog and checks the
 * listed coupons, then opens the screen with a data extra, which redeems on opening. The second
 * test checks empty, already used and unknown codes. The third redeems three codes through direct
 * calls, adds five coupons through reflection and backdates one held coupon in the server's
 * private state. It then checks that the list pages from eight rows to ten and that only the
 * expired last row is disabled.
 */
package com.quavator.passenger;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.quavator.http.RequestFactory;
import com.quavator.server.QuavatorServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My coupons, redeem code. */
public class ProfileCouponsTest extends ProfileTestBase {
    private static final String PHONE = "13800000020";

    @Test
    public void redeemedCodeOffersTheCouponList() throws Exception {
        login(PHONE);
        ExchangeCodeActivity exchange = start(ExchangeCodeActivity.class, intent(ExchangeCodeActivity.class));
        // Submit starts disabled while the code field is empty.
        assertFalse(exchange.findViewById(R.id.submit_btn).isEnabled());
        ((EditText) exchange.findViewById(R.id.checkCode)).setText("QVWELCOME");
        click(exchange, R.id.submit_btn);
        // The server count is awaited first, so the dialog check runs only after the redemption
        // stored its three coupons.
        idleUntil(() -> server.couponsOf(PHONE).size() == 3);
        idleUntil(() -> dialog().isShowing());
        assertEquals("兑换优惠券成功，是否查看优惠券?", alertMessage());
        click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        CouponsActivity coupons = follow(exchange, CouponsActivity.class);
        ListView rows = coupons.findViewById(R.id.container);
        idleUntil(() -> rows.getAdapter().getCount() == 3);
        // Rows are built straight from the adapter, so they need no on-screen layout.
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("10.0", text(first, R.id.couponMoney));
        assertEquals("不限", text(first, R.id.couponType));
        assertEquals("通用", text(first, R.id.line_name_tv));

        // a code handed over by the QR scanner (extra "data") is redeemed on opening
        start(ExchangeCodeActivity.class, intent(ExchangeCodeActivity.class).putExtra("data", "QVTAXI5"));
        idleUntil(() -> server.couponsOf(PHONE).size() == 4);
        idleUntil(() -> "兑换优惠券成功，是否查看优惠券?".equals(alertMessage()));
    }

    @Test
    public void emptyUsedAndUnknownCodesAreRefused() throws Exception {
        login(PHONE);
        ExchangeCodeActivity exchange = start(ExchangeCodeActivity.class, intent(ExchangeCodeActivity.class));
        EditText code = exchange.findViewById(R.id.checkCode);
        // The editor's done action runs the same empty-code check as the button.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("兑换码不能为空", ShadowToast.getTextOfLatestToast());

        code.setText("QVCARPOOL");
        click(exchange, R.id.submit_btn);
        idleUntil(() -> server.couponsOf(PHONE).size() == 3);
        idleUntil(() -> "兑换优惠券成功，是否查看优惠券?".equals(alertMessage()));
        click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE));

        // The field still holds QVCARPOOL, so submitting again hits the already-redeemed message.
        click(exchange, R.id.submit_btn);
        idleUntil(() -> "该兑换码已经兑换过了".equals(alertMessage()));
        code.setText("QVNOSUCHCODE");
        click(exchange, R.id.submit_btn);
        idleUntil(() -> "兑换码无效".equals(alertMessage()));
        // Neither refusal added a coupon.
        assertEquals(3, server.couponsOf(PHONE).size());
    }

    @Test
    public void couponsArePagedAndExpiredOnesDisabled() throws Exception {
        login(PHONE);
        for (String c : new String[]{"QVWELCOME", "QVTAXI5", "QVCARPOOL"}) {
            // call sends the request straight to the server without the UI; each code must answer
            // status 0.
            JsonObject answer = call(RequestFactory.Platform.getExchange(c));
            assertEquals(answer.toString(), 0, answer.get("status").getAsInt());
        }
        // five more of the new-user kind, and the oldest one ended yesterday (test-only changes of the server's state)
        String userId = server.user(PHONE).get("id").getAsString();
        // addCoupon is private on QuavatorServer, so it is reached by reflection with
        // setAccessible.
        Method add = QuavatorServer.class.getDeclaredMethod("addCoupon", String.class, JsonObject.class);
        add.setAccessible(true);
        for (int i = 0; i < 5; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("name", "新人券");
            t.addProperty("couponMoney", 1 + i);
            for (String k : new String[]{"orderType", "lineId", "mode", "carType"}) t.addProperty(k, -1);
            t.addProperty("validDays", 30);
            add.invoke(server, userId, t);
        }
        Map<String, List<JsonObject>> held = field(server, "coupons");
        // Index 0 of the user's list in the server's coupons map is the entry that gets backdated.
        JsonObject oldest = held.get(userId).get(0);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long day = 24 * 3600 * 1000L;
        // The coupon now ran from 31 days ago to one day ago: if now is day D, it ran from D-31 to
        // D-1. _end holds the same end time as epoch milliseconds.
        oldest.addProperty("startTime", f.format(new Date(System.currentTimeMillis() - 31 * day)));
        oldest.addProperty("endTime", f.format(new Date(System.currentTimeMillis() - day)));
        oldest.addProperty("_end", System.currentTimeMillis() - day);

        CouponsActivity coupons = start(CouponsActivity.class, intent(CouponsActivity.class));
        ListView rows = coupons.findViewById(R.id.container);
        // The first page shows eight rows; autoLoadMore fetches the next page, bringing the count
        // to ten.
        idleUntil(() -> rows.getAdapter().getCount() == 8);
        com.jwenfeng.library.pulltorefresh.PullToRefreshLayout refresh = coupons.findViewById(R.id.refresh);
        refresh.autoLoadMore();
        idleUntil(() -> rows.getAdapter().getCount() == 10);
        // Rows 0 to 8 stay enabled, so the expired coupon is listed last, at row 9.
        for (int i = 0; i < 9; i++) {
            assertTrue(rows.getAdapter().getView(i, null, rows).findViewById(R.id.item_body_v).isEnabled());
        }
        View expired = rows.getAdapter().getView(9, null, rows);
        assertFalse(expired.findViewById(R.id.item_body_v).isEnabled());
        assertEquals("5.0", text(expired, R.id.couponMoney));
        assertTrue(text(expired, R.id.useDate), text(expired, R.id.useDate).startsWith("有效期 "));
    }
}
