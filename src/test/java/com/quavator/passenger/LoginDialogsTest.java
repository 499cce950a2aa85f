/*
 * Runs the login flows from the home screen against the test server: phone entry, SMS code, token
 * expiry, logout, and QR codes read from real images. Each test opens the home screen through an
 * activity controller, so later intents can be delivered to the same instance. Login goes from the
 * phone dialog to the code dialog; the code is read from the server and typed digit by digit.
 * Scans are done by encoding a QR image to a temp file and running the scanner activity on it,
 * then handing its result to the home screen. The results are checked on the server's users and
 * tokens, on AccountManager, and on the drawer texts.
 */
package com.quavator.passenger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quavator.AppTestBase;
import com.quavator.http.RequestFactory;
import com.quavator.manager.AccountManager;
import com.quavator.util.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login by SMS code, token expiry, logout, QR scan: from the home screen through the login dialogs,
 * against the server replacement.
 */
public class LoginDialogsTest extends AppTestBase {
    /**
     * Base address of the share link; the tests add type with driverId, passengerId or redeemCode
     * as query parameters.
     */
    private static final String QR = "http://m.quavator.example/app-host.example/share";

    private ActivityController<MainFragmentActivity> controller;
    private MainFragmentActivity main;

    @Before
    public void openHome() {
        // The controller is kept so that tests can later deliver new intents to this same home
        // screen with newIntent.
        controller = Robolectric.buildActivity(MainFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class)).setup();
        main = controller.get();
        idle();
    }

    // ---- login by SMS code

    @Test
    public void loginBySmsCodeFromHome() throws Exception {
        String phone = "13800138001";
        // Tapping the profile button while logged out shows the phone dialog instead of opening
        // the profile.
        main.findViewById(R.id.mine).performClick();
        idle();
        InputPhoneDialog phoneDialog = (InputPhoneDialog) ShadowDialog.getLatestDialog();
        assertEquals("登录", ((TextView) phoneDialog.findViewById(R.id.title)).getText().toString());
        CheckCodeDialog codeDialog = enterPhone(phoneDialog, phone);

        assertEquals(phone, ((TextView) codeDialog.findViewById(R.id.mobile2)).getText().toString());
        Button resend = codeDialog.findViewById(R.id.doCheck2);
        // Right after the code is sent the resend button is disabled while its countdown runs.
        assertFalse(resend.isEnabled());
        assertEquals("验证码已发送至" + phone, ShadowToast.getTextOfLatestToast());

        // The code is taken from the server's record for this phone, so the test never has to know
        // how it was generated.
        typeCode(codeDialog, server.checkCode(phone));
        idleUntil(() -> !codeDialog.isShowing());

        JsonObject user = server.user(phone);
        assertNotNull(user);
        assertTrue(AccountManager.getInstance().isLogin());
        // The logged-in id must match the server's user, and the token must be the first one the
        // server issued for this phone.
        assertEquals(user.get("id").getAsString(), AccountManager.getUserInfoModel().getId());
        assertEquals(server.tokensOf(phone).get(0), AccountManager.getInstance().getToken());
        // After login the push account is bound to the user id.
        assertEquals(user.get("id").getAsString(), PushServiceFactory.boundAccount());
        TextView drawerPhone = main.findViewById(R.id.userPhone);
        // The drawer shows the phone in the masked form produced by getSafePhone, not the raw
        // number.
        assertEquals(StringUtils.getSafePhone(phone), drawerPhone.getText().toString());
    }

    @Test
    public void badPhoneUncheckedAgreementAndWrongCode() throws Exception {
        String phone = "15900000002";
        main.findViewById(R.id.mine).performClick();
        idle();
        InputPhoneDialog phoneDialog = (InputPhoneDialog) ShadowDialog.getLatestDialog();
        EditText mobile = phoneDialog.findViewById(R.id.mobile);

        // Ten digits starting with 2 is rejected on the device: a toast appears and the dialog
        // stays open.
        mobile.setText("2590000000");
        phoneDialog.findViewById(R.id.doCheck).performClick();
        idle();
        assertEquals("请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());
        assertTrue(phoneDialog.isShowing());

        // A valid number with the agreement unticked gets an alert and no code is sent.
        mobile.setText(phone);
        phoneDialog.findViewById(R.id.doCheck).performClick();
        idle();
        assertEquals("同意用户协议才能登录", alertMessage());
        assertTrue(phoneDialog.isShowing());

        CheckCodeDialog codeDialog = enterPhone(phoneDialog, phone);
        String right = server.checkCode(phone);
        // A different four-digit code: "0123" becomes "0124", and "9999" wraps to 10000 % 10000 =
        // 0, written "0000".
        String wrong = String.format("%04d", (Integer.parseInt(right) + 1) % 10000);
        typeCode(codeDialog, wrong);
        idleUntil(() -> "验证码错误".equals(alertMessage()));
        // A wrong code clears the digit boxes, first to last, so the next code is typed into empty
        // boxes.
        assertEquals("", ((TextView) codeDialog.findViewById(R.id.checkCode1)).getText().toString());
        assertEquals("", ((TextView) codeDialog.findViewById(R.id.checkCode4)).getText().toString());
        assertFalse(AccountManager.getInstance().isLogin());
        assertTrue(codeDialog.isShowing());

        typeCode(codeDialog, right);
        idleUntil(() -> AccountManager.getInstance().isLogin() && !codeDialog.isShowing());
        // One token only: the wrong code issued none.
        assertEquals(1, server.tokensOf(phone).size());
    }

    @Test
    public void closingTheCodeDialogWhileTheCodeIsSentStartsNoCountdown() throws Exception {
        String phone = "13800138012";
        main.findViewById(R.id.mine).performClick();
        idle();
        submitPhone((InputPhoneDialog) ShadowDialog.getLatestDialog(), phone);
        // the code dialog opens and sends its request; the user closes it before any answer is handled
        while (!(ShadowDialog.getLatestDialog() instanceof CheckCodeDialog)) shadowOf(Looper.getMainLooper()).runOneTask();
        CheckCodeDialog codeDialog = (CheckCodeDialog) ShadowDialog.getLatestDialog();
        codeDialog.onBackPressed();
        assertFalse(codeDialog.isShowing());
        // The code is still sent, as the toast shows, even though the dialog is closed.
        idleUntil(() -> ("验证码已发送至" + phone).equals(ShadowToast.getTextOfLatestToast()));
        // More than a second of real time passes, so a countdown tick would have changed the
        // resend label if one had started.
        Thread.sleep(1200);
        idle();
        Button resend = codeDialog.findViewById(R.id.doCheck2);
        // The label is still the one for requesting a new code, not a seconds countdown.
        assertEquals("重新获取", resend.getText().toString());
    }

    // ---- token expiry

    @Test
    public void expiredTokenLogsOutAndAsksToLogIn() throws Exception {
        String phone = "13700000004";
        login(phone);
        // The session ends on the server (logged out elsewhere): the next reply says status 14.
        call(RequestFactory.User.exitAccount(AccountManager.getInstance().getToken()));
        // The server no longer holds a token for this phone.
        assertTrue(server.tokensOf(phone).isEmpty());

        main.findViewById(R.id.coupon).performClick();
        Intent coupons = shadowOf(main).getNextStartedActivity();
        assertEquals(CouponsActivity.class.getName(), coupons.getComponent().getClassName());
        // Building the coupons screen sends a request with the dead token, which logs the app out.
        Robolectric.buildActivity(CouponsActivity.class, coupons).setup();
        idleUntil(() -> !AccountManager.getInstance().isLogin());
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast());

        // The home screen is started from the application, not from the activity, so it is read
        // from the application's shadow.
        Intent relogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), relogin.getComponent().getClassName());
        // The same home screen gets the new intent and shows the phone dialog.
        controller.newIntent(relogin);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InputPhoneDialog && dialog.isShowing());
        // The drawer falls back to the placeholder shown when logged out.
        assertEquals("手机号", ((TextView) main.findViewById(R.id.userPhone)).getText().toString());
    }

    // ---- logout

    @Test
    public void logoutFromDrawer() throws Exception {
        String phone = "13600000005";
        login(phone);
        // login() ran after the screen was set up; a new intent to the same screen is needed
        // before its drawer shows the account.
        controller.newIntent(new Intent(main, MainFragmentActivity.class));
        assertEquals(StringUtils.getSafePhone(phone), ((TextView) main.findViewById(R.id.userPhone)).getText().toString());
        assertEquals(1, server.tokensOf(phone).size());

        main.findViewById(R.id.exit_account_v).performClick();
        // Logout removes the account locally once the server's answer is handled; the idle
        // afterwards lets the drawer update.
        idleUntil(() -> !AccountManager.getInstance().isLogin());
        idle();
        assertTrue(server.tokensOf(phone).isEmpty());
        assertEquals("手机号", ((TextView) main.findViewById(R.id.userPhone)).getText().toString());
        assertEquals("欢迎您！", ((TextView) main.findViewById(R.id.userName)).getText().toString());
    }

    @Test
    public void logoutFromProfile() throws Exception {
        String phone = "13600000006";
        login(phone);
        main.findViewById(R.id.photo_iv).performClick();
        // The profile is opened for a result so that the home screen can learn of the logout.
        Intent profileIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        PersonInfoActivity profile = Robolectric.buildActivity(PersonInfoActivity.class, profileIntent).setup().get();
        idle();

        profile.findViewById(R.id.exit_btn).performClick();
        idleUntil(profile::isFinishing);
        // Result code 1 is what the profile returns after logout; the test feeds it back to the
        // home screen below.
        assertEquals(1, shadowOf(profile).getResultCode());
        assertFalse(AccountManager.getInstance().isLogin());
        assertTrue(server.tokensOf(phone).isEmpty());
        // After that result the drawer goes back to the logged-out placeholder.
        shadowOf(main).receiveResult(profileIntent, 1, null);
        assertEquals("手机号", ((TextView) main.findViewById(R.id.userPhone)).getText().toString());
    }

    // ---- QR scan

    @Test
    public void passengerCodeWhileLoggedOutLogsInWithRecommender() throws Exception {
        String recommender = "13500000007";
        login(recommender);
        // The recommender's own QR link is fetched while logged in, and then the account is
        // removed only on the device, so the scan runs logged out.
        String code = call(RequestFactory.User.getMyQrCode()).getAsJsonObject("result").get("eqCodeUrl").getAsString();
        AccountManager.getInstance().removeAccount();

        scan(code);
        InputPhoneDialog phoneDialog = (InputPhoneDialog) ShadowDialog.getLatestDialog();
        assertTrue(phoneDialog.isShowing());
        // A scan with a recommender shows a recommend line in the phone dialog.
        assertTrue(phoneDialog.findViewById(R.id.recommend_tv).isShown());
        String phone = "13500000008";
        typeCode(enterPhone(phoneDialog, phone), server.checkCode(phone));
        idleUntil(() -> AccountManager.getInstance().isLogin());

        // The new user's recommend field holds the recommender's user id.
        assertEquals(server.user(recommender).get("id").getAsString(), server.user(phone).get("recommend").getAsString());
    }

    @Test
    public void driverCodeLogsInWithRecommenderThenOpensDriverLinesWhereIntercityRuns() throws Exception {
        String phone = "13400000009";
        scan(QR + "?type=2&driverId=9301");
        InputPhoneDialog phoneDialog = (InputPhoneDialog) ShadowDialog.getLatestDialog();
        assertTrue(phoneDialog.findViewById(R.id.recommend_tv).isShown());
        typeCode(enterPhone(phoneDialog, phone), server.checkCode(phone));
        idleUntil(() -> AccountManager.getInstance().isLogin());
        // A driver code records the recommender as "driver:" followed by the driver id.
        assertEquals("driver:9301", server.user(phone).get("recommend").getAsString());

        // Logged in: the driver's lines open only in a city with intercity rides.
        chooseCity("北京市");
        scan(QR + "?type=2&driverId=9301");
        // In a city without intercity rides the scan only shows an alert and opens no screen.
        assertEquals("当前城市不支持城际路线", alertMessage());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        chooseCity("上海市");
        scan(QR + "?type=2&driverId=9301");
        Intent lines = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SelectDriverLineActivity.class.getName(), lines.getComponent().getClassName());
        // The driver id from the code is passed to the line list under "data".
        assertEquals(9301, lines.getIntExtra("data", 0));
    }

    @Test
    public void recommenderGoesOnlyWithTheLoginAfterItsScan() throws Exception {
        String recommender = "13500000011";
        login(recommender);
        String passengerId = server.user(recommender).get("id").getAsString();
        String[] phones = {"13500000012", "13500000013", "13500000014"};
        // Only the first two logins follow a scan; the third, null, logs in through the profile
        // button with no scan.
        String[] scans = {"?type=1&passengerId=" + passengerId, "?type=2&driverId=9202", null};
        for (int i = 0; i < phones.length; i++) {
            // Each round starts logged out, so the next login is a fresh one.
            AccountManager.getInstance().removeAccount();
            if (scans[i] != null) {
                scan(QR + scans[i]);
            } else {
                main.findViewById(R.id.mine).performClick();
                idle();
            }
            CheckCodeDialog codeDialog = enterPhone((InputPhoneDialog) ShadowDialog.getLatestDialog(), phones[i]);
            typeCode(codeDialog, server.checkCode(phones[i]));
            idleUntil(() -> AccountManager.getInstance().isLogin() && !codeDialog.isShowing());
        }
        assertEquals(passengerId, server.user(phones[0]).get("recommend").getAsString());
        assertEquals("driver:9202", server.user(phones[1]).get("recommend").getAsString());
        // The third user has no recommend field at all, so the earlier scans did not carry over to
        // a later plain login.
        assertNull(server.user(phones[2]).get("recommend"));
    }

    @Test
    public void redeemCodeOpensExchangeAndSubmits() throws Exception {
        String phone = "13300000010";
        login(phone);
        int before = server.couponsOf(phone).size();
        // A redeem code opens the exchange screen, which submits the code as it starts.
        scan(QR + "?type=3&redeemCode=QVWELCOME");
        Intent exchange = shadowOf(main).getNextStartedActivity();
        assertEquals(ExchangeCodeActivity.class.getName(), exchange.getComponent().getClassName());
        Robolectric.buildActivity(ExchangeCodeActivity.class, exchange).setup();
        idleUntil(() -> "兑换优惠券成功，是否查看优惠券?".equals(alertMessage()));
        // The exchange adds exactly one coupon for this phone.
        assertEquals(before + 1, server.couponsOf(phone).size());
    }

    @Test
    public void unreadableCodeSaysSo() throws Exception {
        // A fresh RGB image is all black, so it holds no code to read.
        BufferedImage blank = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        scanFrame(blank);
        assertEquals("解析二维码失败", alertMessage());
    }

    // ---- helpers

    /** Types the phone, ticks the agreement and goes on: the code dialog opens and the code is sent. */
    private CheckCodeDialog enterPhone(InputPhoneDialog phoneDialog, String phone) {
        submitPhone(phoneDialog, phone);
        idle();
        CheckCodeDialog codeDialog = (CheckCodeDialog) ShadowDialog.getLatestDialog();
        Button resend = codeDialog.findViewById(R.id.doCheck2);
        idleUntil(() -> server.checkCode(phone) != null && resend.getText().toString().matches("\\d+s后重发"));
        return codeDialog;
    }

    private static void submitPhone(InputPhoneDialog phoneDialog, String phone) {
        ((EditText) phoneDialog.findViewById(R.id.mobile)).setText(phone);
        ((CheckBox) phoneDialog.findViewById(R.id.agreement_cb)).setChecked(true);
        phoneDialog.findViewById(R.id.doCheck).performClick();
        assertFalse(phoneDialog.isShowing());
    }

    private static void typeCode(CheckCodeDialog codeDialog, String code) {
        EditText box = codeDialog.findViewById(R.id.checkCode);
        for (char c : code.toCharArray()) box.append(String.valueOf(c));
    }

    private void scan(String text) throws Exception {
        // The text is encoded into a 300 by 300 matrix, then drawn as an image with set modules
        // black and the rest white.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage frame = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) frame.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        scanFrame(frame);
    }

    /** The scan button opens the scanner; the camera frame is the picture given as its data. */
    private void scanFrame(BufferedImage frame) throws Exception {
        main.findViewById(R.id.action_right).performClick();
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureQrCodeActivity.class.getName(), capture.getComponent().getClassName());
        // The frame goes to a temp PNG file and is passed as the intent's data, so the scanner
        // reads it in place of a camera frame.
        File file = File.createTempFile("frame", ".png");
        ImageIO.write(frame, "png", file);
        Intent withFrame = new Intent(capture).setData(Uri.fromFile(file));
        Activity scanner = Robolectric.buildActivity(CaptureQrCodeActivity.class, withFrame).setup().get();
        // The scanner reads the image during setup and finishes right away, so its result can be
        // taken at once.
        assertTrue(scanner.isFinishing());
        shadowOf(main).receiveResult(capture, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        idle();
    }

    /** The city label opens the city list; its answer is the city name (result code 1). */
    private void chooseCity(String city) {
        // Requests seen so far are counted, so the wait below is for a new city config request and
        // not an earlier one.
        long asked = server.log().stream().filter(l -> l.contains("/app/cityConfigByName")).count();
        main.findViewById(R.id.city_tv).performClick();
        Intent cities = shadowOf(main).getNextStartedActivityForResult().intent;
        // The result is delivered directly, without running the city list screen.
        shadowOf(main).receiveResult(cities, 1, new Intent().putExtra("data", city));
        idleUntil(() -> server.log().stream().filter(l -> l.contains("/app/cityConfigByName")).count() > asked);
        idle();
    }

    /**
     * Only the latest dialog is read; null when none is showing or it has no standard message
     * view.
     */
    private static String alertMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        TextView message = d.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
