/*
 * Drives the pay dialog of an arrived order through the app against the test server, and checks
 * that neither Alipay nor WeChat payment completes. Each test places an order, advances it four
 * steps, opens its details and taps the pay button. payDialog returns the dialog that tap shows.
 * logged counts server log lines that contain a path, so the tests can tell which pay endpoints
 * were hit. Both tests end with the order still in state 2104 and the pay button visible.
 */
package com.quavator.passenger;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavator.util.StringUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Paying an arrived order. No payment completes on this machine. */
public class OrdersPayTest extends OrdersBaseTest {

    private OrderPaySelectDialog payDialog(OrderDetailsActivity a) {
        // ShadowDialog.getLatestDialog is taken to be the dialog opened by this click, so idle()
        // must run before it is read; the cast fails if some other dialog came last.
        a.findViewById(R.id.to_pay_btn).performClick();
        idle();
        return (OrderPaySelectDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(OrderPaySelectDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private int logged(String path) {
        // Counts by substring, so a path that is a prefix of another logged path is counted for
        // both.
        int n = 0;
        for (String line : server.log()) if (line.contains(path)) n++;
        return n;
    }

    @Test
    public void alipayShowsTheAmountsAndLeavesTheOrderUnpaid() throws Exception {
        int id = placeInCity();
        advance(id, 4);                                                                 // 2104, fare fixed
        JsonObject order = server.order(id);
        OrderDetailsActivity a = details(id);
        OrderPaySelectDialog pay = payDialog(a);
        assertTrue(pay.isShowing());
        // The total is the raw double with 元 appended, while the final cost goes through
        // StringUtils.getMoneyStr, so the two fields are formatted differently.
        assertEquals(order.get("payableMoney").getAsDouble() + "元", text(pay, R.id.cost_total_content));
        assertEquals("", text(pay, R.id.coupon_content));
        assertEquals(StringUtils.getMoneyStr(order.get("payMoney").getAsDouble()), text(pay, R.id.final_cost_tv));
        assertTrue("Alipay is preselected", pay.mAliCheckV.isChecked());
        assertFalse(pay.mWxCheckV.isChecked());

        pay.findViewById(R.id.to_pay_btn).performClick();
        assertFalse(pay.isShowing());
        // signed on the server, then the Alipay SDK answers (not 9000) and the waiting dialog goes
        idleUntil(a.waiting::isShowing);
        idleUntil(() -> !a.waiting.isShowing());
        idle();
        // One sign request and no result report show that the app asked for a signature but never
        // reported a payment.
        assertEquals(1, logged("/pay/alipay/sign"));
        assertEquals("no paid result is reported", 0, logged("/pay/alipay/result"));
        assertNotEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.to_pay_btn).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.to_evaluate_btn).getVisibility());
        assertEquals(2104, state(id));
    }

    @Test
    public void wechatAsksToInstallWeChat() throws Exception {
        int id = placeTaxi();
        advance(id, 4);
        OrderDetailsActivity a = details(id);
        OrderPaySelectDialog pay = payDialog(a);
        // Tapping the WeChat row moves the check off Alipay, so the pay click below takes the
        // WeChat branch.
        pay.findViewById(R.id.pay_wx_v).performClick();
        assertTrue(pay.mWxCheckV.isChecked());
        assertFalse(pay.mAliCheckV.isChecked());
        pay.findViewById(R.id.to_pay_btn).performClick();
        idle();
        assertEquals("请先安装微信app", ShadowToast.getTextOfLatestToast());
        // No sign request reaches the server, so the install check comes before any server call.
        assertEquals(0, logged("/pay/wxpay/sign"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.to_pay_btn).getVisibility());
        assertEquals(2104, state(id));
    }
}
