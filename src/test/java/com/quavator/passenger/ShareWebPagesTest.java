package com.quavator.passenger;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavator.http.Api;
import com.quavator.manager.AccountManager;
import com.quavator.util.KV;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages opened from their places with their URL and title; the web URL list stored after a login. */
public class ShareWebPagesTest extends ShareTestBase {
    private static final String PHONE = "13800000031";

    @Before
    public void permissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void pagesOpenFromTheirPlacesAndTheListIsStoredAfterLogin() throws Exception {
        // the launcher: the splash gets the start info (ads, web list) and goes on to the home screen
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            advance(1000);
            next[0] = shadowOf(splash).getNextStartedActivity();
            return next[0] != null;
        });
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, next[0]).setup().get();
        idle();

        // the ad panel: its picture opens the ad's page
        loaded(() -> main.findViewById(R.id.ad_v).getVisibility() == View.VISIBLE);
        ViewPager ads = main.findViewById(R.id.ad_view_pager);
        click(ads.getChildAt(0));
        page(follow(main, WebActivity.class), server.baseUrl() + "/web/about", "风韵出行");
        shadowOf(main).getNextStartedActivity();

        // drawer items that need no login
        page(drawer(main, R.id.valuation_rules_v), server.baseUrl() + "/web/price", "计价规则");
        page(drawer(main, R.id.about_us_v), server.baseUrl() + "/web/about", "关于我们");

        // recruiting needs a login: the login dialog comes, whose agreement link opens the agreement
        click(main, R.id.recruit_v);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        InputPhoneDialog phoneDialog = (InputPhoneDialog) ShadowDialog.getLatestDialog();
        click(phoneDialog.findViewById(R.id.link_tv));
        page(follow(main, WebActivity.class), server.baseUrl() + "/web/passenger_agreement", "用户协议");
        shadowOf(main).getNextStartedActivity();

        // Nothing is stored yet; the server's list changes (the about page moved), then the login
        // through the dialogs refreshes the list and stores it
        assertNull(KV.getString("web_urls"));
        JsonObject about = serverWeb("about");
        about.addProperty("url", "/web/about?v=2");
        about.addProperty("note", "关于平台");
        ((EditText) phoneDialog.findViewById(R.id.mobile)).setText(PHONE);
        ((CheckBox) phoneDialog.findViewById(R.id.agreement_cb)).setChecked(true);
        click(phoneDialog.findViewById(R.id.doCheck));
        idleUntil(() -> server.checkCode(PHONE) != null);
        CheckCodeDialog codeDialog = (CheckCodeDialog) ShadowDialog.getLatestDialog();
        ((EditText) codeDialog.findViewById(R.id.checkCode)).setText(server.checkCode(PHONE));
        idleUntil(() -> AccountManager.getInstance().isLogin() && KV.getString("web_urls") != null);
        Map<String, String> stored = new LinkedHashMap<>();
        for (JsonElement w : new JsonParser().parse(KV.getString("web_urls")).getAsJsonArray()) {
            stored.put(w.getAsJsonObject().get("bean").getAsString(), w.getAsJsonObject().get("url").getAsString());
        }
        JsonArray served = call(new Request.Builder().url(Api.GET_WEBS).build()).getAsJsonArray("result");
        assertEquals(served.size(), stored.size());
        for (JsonElement w : served) {
            assertEquals(w.getAsJsonObject().get("url").getAsString(), stored.get(w.getAsJsonObject().get("bean").getAsString()));
        }
        assertEquals(server.baseUrl() + "/download/passenger.apk", Api.DOWNLOAD);
        page(drawer(main, R.id.about_us_v), server.baseUrl() + "/web/about?v=2", "关于平台");

        // logged in, recruiting opens its page (the web view here loads nothing from outside)
        page(drawer(main, R.id.recruit_v), "http://www.baidu.com", "招募");
    }

    @Test
    public void withoutTheListTheAgreementFallsBackAndAboutClosesAtOnce() throws Exception {
        // the home screen without a start info, as when the splash could not reach the server
        MainFragmentActivity main = start(MainFragmentActivity.class, intent(MainFragmentActivity.class));
        WebActivity about = drawer(main, R.id.about_us_v);
        assertTrue(about.isFinishing());

        click(main, R.id.mine);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.link_tv));
        WebActivity agreement = follow(main, WebActivity.class);
        shadowOf(main).getNextStartedActivity();
        assertEquals(Api.AGREEMENT_URL, shadowOf((WebView) agreement.findViewById(R.id.browser)).getLastLoadedUrl());
        assertEquals("用户协议", text(agreement, R.id.actionCenter));

        // a phone number link in a page dials it; other links stay in the page
        android.webkit.WebViewClient client = shadowOf((WebView) agreement.findViewById(R.id.browser)).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(agreement.findViewById(R.id.browser), "tel:4001234567"));
        Intent dial = shadowOf(agreement).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
        client.shouldOverrideUrlLoading(agreement.findViewById(R.id.browser), "tel:客服");
        assertNull(shadowOf(agreement).getNextStartedActivity());
    }

    /** Clicks a drawer item and starts the web page it asks for. */
    private static WebActivity drawer(MainFragmentActivity main, int id) {
        click(main, id);
        WebActivity web = follow(main, WebActivity.class);
        shadowOf(main).getNextStartedActivity();
        return web;
    }

    /** The page loads the URL under the title, and the server serves it (pages of the server show the title). */
    private void page(WebActivity web, String url, String title) throws Exception {
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.browser)).getLastLoadedUrl());
        assertEquals(title, text(web, R.id.actionCenter));
        if (url.startsWith(server.baseUrl())) {
            try (Response r = com.quavator.http.OKHttpClientHelper.getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals(200, r.code());
                assertTrue(r.body().string().contains("<body>"));
            }
        }
    }

    /** The server's web bean as its data holds it (a test-only change of the server's state). */
    private JsonObject serverWeb(String bean) throws Exception {
        Object data = field(server, "data");
        JsonObject root = field(data, "root");
        for (JsonElement w : root.getAsJsonArray("webs")) {
            if (bean.equals(w.getAsJsonObject().get("bean").getAsString())) return w.getAsJsonObject();
        }
        throw new AssertionError(bean);
    }
}
