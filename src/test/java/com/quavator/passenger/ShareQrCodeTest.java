package com.quavator.passenger;

import android.widget.ImageView;

import com.quavator.http.RequestFactory;
import com.quavator.manager.AccountManager;
import com.quavator.model.UserInfoModel;
import com.quavator.util.FileUtils;
import com.quavator.util.KV;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My QR code, pictures by their OSS keys (download URL from the server, saved under the key). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareQrCodeTest extends ShareTestBase {
    private static final String PHONE = "13800000025";

    @Test
    public void myQrCodeFromTheServerThenByItsOssKeyFromTheSavedFile() throws Exception {
        login(PHONE);
        String userId = AccountManager.getUserInfoModel().getId();
        String content = "http://m.quavator.example/app-host.example/share?type=1&passengerId=" + userId;
        PersonInfoActivity person = start(PersonInfoActivity.class, intent(PersonInfoActivity.class));

        // a new user has no code yet: the server makes one and the screen shows its picture
        MyEqCodeActivity first = qrCode(person);
        loaded(() -> picture(first.findViewById(R.id.qr_code_iv)) != null);
        assertEquals(content, decode(picture(first.findViewById(R.id.qr_code_iv))));
        String key = server.user(PHONE).get("eqCode").getAsString();
        assertEquals("registerUser/eqCode/" + userId + ".png", key);

        // at the next login the user carries the code's OSS key: its download URL is asked for, the picture
        // saved under the key and shown from that file
        login(PHONE);
        assertEquals(key, AccountManager.getUserInfoModel().getEqCode());
        MyEqCodeActivity second = qrCode(person);
        loaded(() -> FileUtils.containsImg(key) && picture(second.findViewById(R.id.qr_code_iv)) != null);
        assertEquals(1, picUrlAsks(key));
        assertEquals(key, KV.getString(MyEqCodeActivity.KEY_EQ_CODE));
        assertEquals(content, decode(picture(second.findViewById(R.id.qr_code_iv))));

        // again: from the saved file, without asking
        MyEqCodeActivity third = qrCode(person);
        loaded(() -> picture(third.findViewById(R.id.qr_code_iv)) != null);
        assertEquals(content, decode(picture(third.findViewById(R.id.qr_code_iv))));
        assertEquals(1, picUrlAsks(key));

        // the saved file was cleared away (the phone's cache): asked for and saved again
        assertTrue(new File(FileUtils.getImgFileMap().get(key)).delete());
        MyEqCodeActivity fourth = qrCode(person);
        loaded(() -> FileUtils.containsImg(key) && picture(fourth.findViewById(R.id.qr_code_iv)) != null);
        assertEquals(2, picUrlAsks(key));
        assertEquals(content, decode(picture(fourth.findViewById(R.id.qr_code_iv))));
    }

    @Test
    public void anOssKeyTheServerDoesNotHoldShowsNothingAndSavesNothing() throws Exception {
        login(PHONE);
        // the user's photo names a file that never reached the upload host
        UserInfoModel change = AccountManager.getUserInfoModel().copyNew();
        String key = "registerUser/photo/" + change.getId() + "-lost.png";
        change.setPhoto(key);
        assertEquals(0, call(RequestFactory.User.updateUser(change)).get("status").getAsInt());
        login(PHONE);

        PersonInfoActivity person = start(PersonInfoActivity.class, intent(PersonInfoActivity.class));
        ImageView photo = person.findViewById(R.id.photo_iv);
        android.graphics.drawable.Drawable before = photo.getDrawable();
        idleUntil(() -> picUrlAsks(key) == 1);
        for (int i = 0; i < 4; i++) advance(250);
        idle();
        assertTrue(server.log().stream().anyMatch(l -> l.startsWith("GET /oss/picUrl?ossPath=" + key) && l.endsWith("-> 200")));
        assertFalse(FileUtils.containsImg(key));
        assertNull(FileUtils.getImgFileMap().get(key));
        assertEquals(before, photo.getDrawable());
    }

    private static MyEqCodeActivity qrCode(PersonInfoActivity person) {
        MyEqCodeActivity a = open(person, R.id.qr_code_lv, MyEqCodeActivity.class);
        shadowOf(person).getNextStartedActivity();
        return a;
    }

    private long picUrlAsks(String key) {
        return server.log().stream().filter(l -> l.startsWith("GET /oss/picUrl?ossPath=" + key + " ")).count();
    }
}
