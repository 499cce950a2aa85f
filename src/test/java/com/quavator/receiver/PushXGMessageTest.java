package com.quavator.receiver;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.quavator.AppTestBase;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Tencent XG pushes reach XGMessageReceiver as the manifest declares it (the XG service's broadcast). */
public class PushXGMessageTest extends AppTestBase {

    @Test
    public void shownNotificationIsTakenDownByTheReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String order = "{\"type\":201,\"body\":\"{\\\"id\\\":7}\"}";
        int id = XGPushManager.deliverNotification(app, "司机已接单", "请到上车点等候", order);
        assertEquals(1, shadowOf(manager).size());       // the XG service shows it ...
        idle();
        assertEquals(0, shadowOf(manager).size());       // ... and the receiver, having handled it, takes it down
        assertEquals(null, shadowOf(manager).getNotification(id));
    }
}
