package com.quavator.passenger;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavator.fycommon.model.WebActionModel;
import com.quavator.manager.AccountManager;
import com.quavator.manager.MobileInfoManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tourism page from the home screen's tab, its dial and pay links. */
public class OrdersTravelTest extends OrdersBaseTest {

    private static View titled(View v, String title) {
        // Matches in pre-order, the view itself before its children, and returns the first hit; a
        // null content description counts as an empty string.
        if (title.contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription())) return v;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View found = titled(((ViewGroup) v).getChildAt(k), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    private int logged(String path) {
        int n = 0;
        for (String line : server.log()) if (line.contains(path)) n++;
        return n;
    }

    @Test
    public void tourismTabOpensThePageWhoseLinksDialAndPay() throws Exception {
        MainFragmentActivity home = open(MainFragmentActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class));
        // The home screen needs a location first, because lat and lng are part of the URL the tab
        // builds.
        idleUntil(() -> MobileInfoManager.getInstance().getLatLng() != null);
        View tab = titled(home.getWindow().getDecorView(), "旅游专线");
        assertNotNull("tourism tab", tab);
        tab.performClick();
        idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TravelActivity.class.getName(), intent.getComponent().getClassName());
        String url = ((WebActionModel) intent.getSerializableExtra("webBean")).getUrl();
        MobileInfoManager where = MobileInfoManager.getInstance();
        assertEquals(server.baseUrl() + "/web/passenger_tourism?token=" + AccountManager.getInstance().getToken()
                + "&lat=" + where.getLat() + "&lng=" + where.getLng(), url);

        TravelActivity travel = open(TravelActivity.class, intent);
        WebView web = travel.findViewById(R.id.browser);
        ShadowWebView page = shadowOf(web);
        // The activity loads exactly the URL it was given in webBean.
        assertEquals(url, page.getLastLoadedUrl());
        WebViewClient client = page.getWebViewClient();

        // A true return means the client consumed the link instead of letting the WebView load it.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:4008001234"));
        Intent dial = shadowOf(travel).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        // the page asks the app to pay a tourism order: signed on the server, the SDK's answer handed back
        int id = placeTourism();
        advance(id, 4);
        assertTrue(client.shouldOverrideUrlLoading(web, "callapp://alipay?payId=" + id));
        // The SDK answer comes back as a loaded javascript: URL, so waiting on the last loaded URL
        // waits for that reply.
        idleUntil(() -> page.getLastLoadedUrl().startsWith("javascript:appCall("));
        // The group captures the numeric code after "alipay"; for example,
        // javascript:appCall("alipay",123,{}) gives errno 123.
        Matcher call = Pattern.compile("javascript:appCall\\(\"alipay\",(\\d+),.*\\)").matcher(page.getLastLoadedUrl());
        assertTrue(page.getLastLoadedUrl(), call.matches());
        int errno = Integer.parseInt(call.group(1));
        assertTrue("not paid: " + errno, errno != 0 && errno != 9000);
        assertEquals(1, logged("/pay/alipay/sign"));
        assertEquals(2104, state(id));

        // Kept so the wxpay step can show that no new appCall URL was loaded.
        String answered = page.getLastLoadedUrl();
        assertTrue(client.shouldOverrideUrlLoading(web, "callapp://wxpay?payId=" + id));
        idle();
        assertEquals("请先安装微信app", ShadowToast.getTextOfLatestToast());
        assertEquals(0, logged("/pay/wxpay/sign"));
        assertEquals(answered, page.getLastLoadedUrl());
        assertEquals(2104, state(id));
    }
}
