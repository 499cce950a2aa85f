package com.quavator.base;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.quavator.AppTestBase;
import com.quavator.fycommon.R;
import com.quavator.fycommon.base.SuperActivity;
import com.quavator.fycommon.receiver.NetstateReceiver;
import com.quavator.manager.AccountManager;
import com.quavator.manager.MobileInfoManager;
import com.quavator.receiver.BgReceiver;
import com.quavator.service.BgService;
import com.quavator.util.KV;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * BaseApp's start (KV, push register, the account broadcast to BgReceiver and BgService, push bind after
 * login), the account reaching BgService's alarm, NetstateReceiver.checkConnect.
 */
public class StartAppTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The start itself is under test here: the account, and the push channel's bound account, are cleared
     * before the application of the first test starts (AppTestBase clears them again once it has started).
     */
    @BeforeClass
    public static void freshInstall() throws Exception {
        field(AccountManager.class, "sAccountManager").set(null, null);
        Object push = PushServiceFactory.getCloudPushService();
        field(push.getClass(), "account").set(push, null);
    }

    private Intent nextService() {
        idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        return shadowOf(app).getNextStartedService();
    }

    private static String boundAccount() throws Exception {
        Object push = PushServiceFactory.getCloudPushService();
        return (String) field(push.getClass(), "account").get(push);
    }

    @Test
    public void startSendsTheAccountToBgServiceAndBindsPushAfterLogin() throws Exception {
        assertTrue(app instanceof BaseApp);
        // KV is open and holds the device uuid; push registered this device
        String uuid = KV.getString("UUID");
        assertNotNull(uuid);
        assertEquals(uuid, MobileInfoManager.getInstance().getUuid());
        assertNotNull(PushServiceFactory.getCloudPushService().getDeviceId());

        // logged out: BgReceiver heard CMDR and started BgService with no account, so its alarm stays off
        Intent cmds = nextService();
        assertEquals(BgService.ACTION_UPDATE_ACCOUNT, cmds.getAction());
        assertEquals(BgService.class.getName(), cmds.getComponent().getClassName());
        assertNull(cmds.getStringExtra("account"));
        Robolectric.buildService(BgService.class, cmds).create().startCommand(0, 1);
        assertFalse(BgService.isServiceAlarmOn(app));
        assertNull(boundAccount());

        // login binds the push account; the account broadcast carries the user id and the uuid tag
        login("13800001001");
        idle();
        String userId = AccountManager.getInstance().getUserInfo().getId();
        assertEquals(server.user("13800001001").get("id").getAsString(), userId);
        assertEquals(userId, boundAccount());

        BaseApp.mApp.initAccountService();
        idle();
        List<Intent> sent = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (BgReceiver.ACTION_UPDATE_ACCOUNT.equals(i.getAction())) sent.add(i);
        }
        Intent account = sent.get(sent.size() - 1);
        assertEquals(userId, account.getStringExtra("account"));
        assertArrayEquals(new String[]{uuid}, account.getStringArrayExtra("tags"));

        // Android makes a new manifest receiver for each broadcast: it starts BgService with that account,
        // which turns the 5-minute check alarm on
        while (shadowOf(app).getNextStartedService() != null) ;
        new BgReceiver().onReceive(app, account);
        Intent withAccount = nextService();
        assertEquals(userId, withAccount.getStringExtra("account"));
        Robolectric.buildService(BgService.class, withAccount).create().startCommand(0, 2);
        assertTrue(BgService.isServiceAlarmOn(app));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(5 * 60 * 1000L, alarm.getIntervalMs());
    }

    /** A screen of the app's base kind that records what checkConnect hands to its callback. */
    public static class ProbeActivity extends SuperActivity {
        final List<String> heard = new ArrayList<>();

        @Override
        public boolean showData(int what, String... arrays) {
            if (what == R.id.network) heard.add(arrays[0]);
            return true;
        }

        void checkConnect() {
            NetstateReceiver.checkConnect(this, cback);
        }
    }

    @Test
    public void netstateReportsOkWhenConnectedAndKoAfterTheNetworkIsLost() {
        ProbeActivity screen = Robolectric.buildActivity(ProbeActivity.class).setup().get();
        screen.checkConnect();
        assertEquals(Arrays.asList("ok"), screen.heard);
        assertTrue(NetstateReceiver.isConnect());

        // the network goes away: the next check and the connectivity broadcast after it report "ko"
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        screen.checkConnect();
        new NetstateReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(Arrays.asList("ok", "ko", "ko"), screen.heard);
        assertFalse(NetstateReceiver.isConnect());
    }
}
