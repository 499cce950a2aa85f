package com.quavator.passenger;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.quavator.AppTestBase;
import com.quavator.http.RequestFactory;
import com.quavator.manager.AccountManager;
import com.quavator.manager.MobileInfoManager;
import com.quavator.model.UserInfoModel;
import com.quavator.model.httpModel.CityServiceModel;
import com.quavator.server.QuavatorServer;
import com.quavator.util.FileUtils;
import com.quavator.util.KV;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash (permissions, version check, start info, countdown and skip, then home) and the app update
 * (DownloadManager download, install through AppUploadManager when BgReceiver hears the download finish).
 */
public class StartSplashTest extends AppTestBase {
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<SplashActivity>> splashes = new ArrayList<>();

    /** The server's version record (the test may change it, as the service's admin would). */
    private void serverVersion(String lastVersion, int lastVersionCode, int forceVersionCode) throws Exception {
        Object data = field(QuavatorServer.class, "data").get(server);
        JsonObject root = (JsonObject) field(data.getClass(), "root").get(data);
        JsonObject v = root.getAsJsonObject("version");
        v.addProperty("lastVersion", lastVersion);
        v.addProperty("lastVersionCode", lastVersionCode);
        v.addProperty("forceVersionCode", forceVersionCode);
    }

    private SplashActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        splashes.add(controller);
        idle();
        return controller.get();
    }

    /** Android destroys a screen soon after it finishes; the test runner leaves that to the test. */
    private void destroyFinished() {
        for (ActivityController<SplashActivity> c : splashes) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    /** The system's permission screen answers the request the splash made, as the user chose. */
    private static void answer(SplashActivity splash, int result) {
        Intent ask = shadowOf(splash).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(names));
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        shadowOf(splash).receiveResult(ask, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** Lets time pass on the main looper in small steps until the condition holds. */
    private static void advanceUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.call()) return;
            advance(100);
            Thread.sleep(10);
        }
        fail("condition not reached in time");
    }

    private static AlertDialog latestAlert() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    @Test
    public void asksPermissionsUntilGrantedStoresTheStartInfoAndCountsDownToHome() throws Exception {
        // a user of an earlier session, last located in Shanghai; the service has since got the user's name
        login("13800002001");
        UserInfoModel named = AccountManager.getInstance().getUserInfo().copyNew();
        named.setName("张三");
        call(RequestFactory.User.updateUser(named));
        MobileInfoManager.getInstance().setLatLng(new LatLng(31.2304, 121.4737));

        SplashActivity splash = launch();
        // a first denial: the system may still ask, and says so through the rationale
        for (String p : PERMISSIONS) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        answer(splash, PackageManager.PERMISSION_DENIED);
        idle();
        assertNull(AccountManager.getInstance().getTmpToken());
        // asked again; granted now, the splash goes on to the version check and the start info
        answer(splash, PackageManager.PERMISSION_GRANTED);
        until(() -> "张三".equals(AccountManager.getInstance().getUserInfo().getName()));

        // start info stored: user and token, city and modules, ads, push times, env, start picture
        AccountManager account = AccountManager.getInstance();
        assertEquals(server.tokensOf("13800002001").get(0), account.getToken());
        assertEquals(account.getToken(), KV.getString("token"));
        assertTrue(KV.getString("user_info").contains("张三"));
        assertTrue(account.getTmpToken().startsWith("tmp"));
        assertEquals(account.getTmpToken(), KV.getString("tmp_token"));
        assertEquals("上海市", account.getCityName());
        List<String> modules = new ArrayList<>();
        for (CityServiceModel m : account.getCityServiceList()) modules.add(m.getModuleName());
        assertEquals(Arrays.asList("城际出行", "城内出行", "出租车", "公务专车"), modules);
        assertEquals("ads/first-ride.png", MobileInfoManager.getInstance().getMainAdList().get(0).getPic());
        assertEquals(15 * 2 + 30, MobileInfoManager.getInstance().getOrderPushTime(2));
        assertEquals("local", KV.getString("env"));
        assertFalse(account.isHasUnfinishedOrder());
        // the countdown: the skip button shows from 3 s, home opens at 0
        TextView jump = splash.findViewById(R.id.jump_btn);
        advance(1000);
        assertEquals("4s 跳过", jump.getText().toString());
        assertEquals(View.GONE, jump.getVisibility());
        advance(1000);
        assertEquals("3s 跳过", jump.getText().toString());
        assertEquals(View.VISIBLE, jump.getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ad_iv).getVisibility());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        advance(1000);
        advance(1000);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        advance(1000);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // the start picture was fetched through the picture url and kept for the next start
        advanceUntil(() -> KV.getString("startImgStr") != null && FileUtils.containsImg("start/welcome.png"));
        assertTrue(MobileInfoManager.getInstance().getStartImgMap().containsKey("start/welcome.png"));
    }

    @Test
    public void aDenialNotToBeAskedAgainGoesOnAndLeavingBeforeTheStartInfoOpensNothing() throws Exception {
        SplashActivity splash = launch();
        // "don't ask again": the system answers denied at once and gives no rationale
        answer(splash, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // setup goes on; the user leaves the splash before the start info comes back
        splash.onBackPressed();
        destroyFinished();
        until(() -> AccountManager.getInstance().getTmpToken() != null);
        for (int second = 0; second < 6; second++) advance(1000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aDeclinedOptionalUpdateIsRememberedAndDecliningAForcedOneClosesTheApp() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        serverVersion("1.1.0", 2, 0);
        SplashActivity splash = launch();
        until(() -> latestAlert() != null);
        AlertDialog offer = latestAlert();
        assertEquals("发现新版本", message(offer));
        press(offer, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1.1.0", KV.getString("not_update_version"));
        until(() -> AccountManager.getInstance().getTmpToken() != null);
        // skip: the button opens home at once
        advance(2000);
        splash.findViewById(R.id.jump_btn).performClick();
        assertEquals(MainFragmentActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        destroyFinished();

        // the next start goes on without offering the declined version again
        String temp = AccountManager.getInstance().getTmpToken();
        SplashActivity next = launch();
        until(() -> !temp.equals(AccountManager.getInstance().getTmpToken()));
        assertSame(offer, ShadowDialog.getLatestDialog());
        for (int second = 0; second < 5; second++) advance(1000);
        assertEquals(MainFragmentActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        destroyFinished();

        // the service now forces 1.1.0: declining closes the app, which asks for nothing more
        serverVersion("1.1.0", 2, 2);
        String before = AccountManager.getInstance().getTmpToken();
        SplashActivity forced = launch();
        until(() -> latestAlert() != null && latestAlert() != offer);
        press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(forced.isFinishing());
        idle();
        advance(6000);
        assertEquals(before, AccountManager.getInstance().getTmpToken());
        assertNull(shadowOf(forced).getNextStartedActivity());
    }

    /**
     * Android's download manager numbers downloads from 1 (rows of its database) and reports a queued one as
     * pending, of a size not yet known (-1), and its cursor reads any number column with getInt; Robolectric's
     * shadow starts at 0, leaves status and size at 0 (which the app reads as no download and as a download
     * that has gone away) and answers getInt for the status column only.
     */
    @Implements(DownloadManager.class)
    public static class SystemDownloadManager extends ShadowDownloadManager {
        @Implementation
        @Override
        protected long enqueue(DownloadManager.Request request) {
            long id = super.enqueue(request);
            if (id == 0) {
                remove(0);
                id = super.enqueue(request);
            }
            ShadowRequest queued = Shadow.extract(request);
            queued.setStatus(DownloadManager.STATUS_PENDING);
            queued.setTotalSize(-1);
            return id;
        }

        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getInt(int column) {
                    int value = super.getInt(column);
                    return value != 0 ? value : (int) getLong(column);
                }
            };
        }
    }

    @Test
    @Config(shadows = SystemDownloadManager.class)
    public void anAcceptedUpdateIsDownloadedAndInstalledWhenTheDownloadFinishes() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        serverVersion("1.1.0", 2, 0);
        SplashActivity splash = launch();
        until(() -> latestAlert() != null);
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);

        // installing unknown apps is off: the app sends the user to that setting, who turns it on
        AlertDialog gate = latestAlert();
        assertEquals("请开启安装未知应用权限完成更新!", message(gate));
        press(gate, DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(splash).receiveResult(settings, android.app.Activity.RESULT_OK, null);
        idle();

        // the download is queued with the server's url and followed by the update dialog
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = Shadow.extract(dm);
        assertEquals(1, downloads.getRequestCount());
        long id = KV.getLong("apk_upload_id");
        assertEquals(1, id);
        DownloadManager.Request request = downloads.getRequest(id);
        ShadowDownloadManager.ShadowRequest queued = Shadow.extract(request);
        assertEquals(server.baseUrl() + "/download/passenger.apk", queued.getUri().toString());
        assertEquals("风韵出行", queued.getTitle().toString());
        Dialog progress = ShadowDialog.getLatestDialog();
        TextView state = progress.findViewById(R.id.upload_state_tv);
        advanceUntil(() -> "请稍后...".equals(state.getText().toString()));
        assertEquals("0%", ((TextView) progress.findViewById(R.id.upload_progress_tv)).getText().toString());

        // the system finishes the download and sends DOWNLOAD_COMPLETE: BgReceiver opens the installer
        queued.setTotalSize(2048);
        queued.setBytesSoFar(2048);
        queued.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .setPackage(app.getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(dm.getUriForDownloadedFile(id), install.getData());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // the dialog sees the download done too, shows it and offers the install button
        advanceUntil(() -> "下载成功".equals(state.getText().toString()));
        assertEquals("100%", ((TextView) progress.findViewById(R.id.upload_progress_tv)).getText().toString());
        assertEquals(View.VISIBLE, progress.findViewById(R.id.install_btn).getVisibility());
        assertEquals(1, downloads.getRequestCount());
    }
}
