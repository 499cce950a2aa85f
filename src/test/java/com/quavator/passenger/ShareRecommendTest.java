/*
 * Drives the recommend screen against the test server, from logged out through every control of
 * both pages. A logged-out click on the drawer's share item must give the login dialog and start
 * nothing. After login the test refreshes the web URL list and waits for a rule bean before
 * opening the screen. The screen's WeChat API object is swapped for a recording proxy once the
 * page share data is set, so both share clicks are captured. The QR overlay and the two rule pages
 * are checked last.
 */
package com.quavator.passenger;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.quavator.manager.MobileInfoManager;
import com.quavator.util.KV;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recommend and share: the two pages, the WeChat share, the QR code overlay and the rule pages. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareRecommendTest extends ShareTestBase {
    private static final String PHONE = "13800000024";

    @Test
    public void recommendPagesShareToWeChatShowTheQrCodeAndOpenTheRules() throws Exception {
        MainFragmentActivity main = start(MainFragmentActivity.class, intent(MainFragmentActivity.class));
        // logged out, the drawer's share item asks to log in first
        click(main, R.id.share);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The latest dialog must be the login dialog and still showing; it is dismissed right
        // after so nothing covers the screen during the login below.
        assertTrue(ShadowDialog.getLatestDialog() instanceof InputPhoneDialog && dialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        dialog().dismiss();

        login(PHONE);
        // The test waits on the driver rule bean because the rule pages opened at the end load
        // URLs named after these beans.
        MobileInfoManager.getInstance().requestWebUrls();   // as the home screen does after a login
        idleUntil(() -> MobileInfoManager.getInstance().getWebModelByBean("share_driver_rule") != null);
        String userId = server.user(PHONE).get("id").getAsString();
        RecommendActivity recommend = open(main, R.id.share, RecommendActivity.class);
        // Consumes the recorded start, so later getNextStartedActivity checks, such as the one
        // after the shares, only see activities started afterwards.
        shadowOf(main).getNextStartedActivity();
        assertTrue(texts(recommend.findViewById(R.id.magic_indicator)).containsAll(
                java.util.Arrays.asList(RecommendActivity.SHARE_PASSENGER, RecommendActivity.SHARE_DRIVER)));

        // each page shows its background picture from the server, whose URL is kept for the next time
        View passenger = page(recommend, 0), driver = page(recommend, 1);
        // loaded advances the clock 250 ms per check, so Picasso's batched delivery reaches both
        // image views.
        loaded(() -> picture(passenger.findViewById(R.id.pic_iv)) != null && picture(driver.findViewById(R.id.pic_iv)) != null);
        assertEquals(server.baseUrl() + "/img/share/passenger.png", KV.getString("pic_share_p"));
        assertEquals(server.baseUrl() + "/img/share/driver.png", KV.getString("pic_share_d"));

        // WeChat share with the page's share data; this phone has no WeChat, so the SDK refuses and nothing shows
        idleUntil(() -> field(recommend, "shareP") != null && field(recommend, "shareD") != null);
        List<SendMessageToWX.Req> sent = new ArrayList<>();
        List<Object> answers = new ArrayList<>();
        // The original API must be read before it is replaced, since the proxy forwards every call
        // to it.
        IWXAPI api = field(recommend, "api");
        setField(recommend, "api", Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    // The real SDK's answer is recorded and then handed back unchanged, so the
                    // screen reacts exactly as it would without the proxy.
                    Object answer = method.invoke(api, args);
                    if (method.getName().equals("sendReq")) {
                        sent.add((SendMessageToWX.Req) args[0]);
                        answers.add(answer);
                    }
                    return answer;
                }));
        // Baseline toast count; comparing with it after both clicks shows that the refused sends
        // put up no toast.
        int toasts = ShadowToast.shownToastCount();
        // The passenger page's chat button is clicked before the driver page's timeline button,
        // which fixes which request is at index 0 and which is at index 1 of sent.
        click(passenger.findViewById(R.id.share_wx_v));
        click(driver.findViewById(R.id.share_friend_v));
        assertEquals(2, sent.size());
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(0).scene);
        assertEquals("http://m.quavator.example/app-host.example/share?type=1&passengerId=" + userId,
                ((WXWebpageObject) sent.get(0).message.mediaObject).webpageUrl);
        assertEquals("邀请好友一起出行", sent.get(0).message.title);
        assertEquals("扫码注册即得新人优惠券", sent.get(0).message.description);
        assertTrue(sent.get(0).message.thumbData.length > 0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(1).scene);
        assertEquals("http://m.quavator.example/app-host.example/join?recommendPassenger=" + userId,
                ((WXWebpageObject) sent.get(1).message.mediaObject).webpageUrl);
        assertEquals("邀请司机加入", sent.get(1).message.title);
        // Both sendReq calls returned false, one entry per click.
        assertEquals(java.util.Arrays.asList(false, false), answers);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNull(shadowOf(recommend).getNextStartedActivity());

        // the QR code overlay: the user's code from the server, then reopened without asking again
        View overlay = recommend.findViewById(R.id.pic_show_bg_v);
        // The first opening of the overlay waits for the code picture from the server; loaded
        // polls until the overlay turns visible.
        click(passenger.findViewById(R.id.share_qr_code_v));
        loaded(() -> overlay.getVisibility() == View.VISIBLE);
        ImageView code = recommend.findViewById(R.id.pic_show_v).findViewById(R.id.pic_iv);
        assertEquals("http://m.quavator.example/app-host.example/share?type=1&passengerId=" + userId, decode(picture(code)));
        assertEquals("registerUser/eqCode/" + userId + ".png", server.user(PHONE).get("eqCode").getAsString());
        click(recommend, R.id.close_btn);
        assertEquals(View.GONE, overlay.getVisibility());
        // POST /user/qrCode count before the code is reopened from the driver page; the equal
        // count afterwards shows the second opening sent no request.
        long asked = server.log().stream().filter(l -> l.startsWith("POST /user/qrCode")).count();
        click(driver.findViewById(R.id.share_qr_code_v));
        // Checked without loaded, because the code is already at hand and no download is awaited.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Tapping the dimmed background hides the overlay, as close_btn did.
        click(overlay);
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(asked, server.log().stream().filter(l -> l.startsWith("POST /user/qrCode")).count());

        // the rules of each page
        click(passenger.findViewById(R.id.rule_link_tv));
        WebActivity rule = follow(recommend, WebActivity.class);
        assertEquals(server.baseUrl() + "/web/share_passenger_rule", shadowOf((android.webkit.WebView) rule.findViewById(R.id.browser)).getLastLoadedUrl());
        assertEquals("推荐乘客规则", text(rule, R.id.actionCenter));
        // Drains the passenger rule's start, so the next follow picks up the driver rule page.
        shadowOf(recommend).getNextStartedActivity();
        click(driver.findViewById(R.id.rule_link_tv));
        rule = follow(recommend, WebActivity.class);
        assertEquals(server.baseUrl() + "/web/share_driver_rule", shadowOf((android.webkit.WebView) rule.findViewById(R.id.browser)).getLastLoadedUrl());
        assertEquals("推荐司机规则", text(rule, R.id.actionCenter));
    }

    /** The pager's page built for that position. */
    private static View page(RecommendActivity recommend, int position) {
        // Pages are matched by their R.id.tag_position tag, not by child index.
        ViewPager pager = recommend.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Integer.valueOf(position).equals(tag) is false for a child without the tag, so such
            // children are skipped.
            if (Integer.valueOf(position).equals(pager.getChildAt(i).getTag(R.id.tag_position))) return pager.getChildAt(i);
        }
        // Reached when no child carries the position, for instance a page the pager has not built.
        throw new AssertionError("no page " + position);
    }
}
