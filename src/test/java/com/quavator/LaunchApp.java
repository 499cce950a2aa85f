package com.quavator;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part and no more. Starts the server replacement, resolves the launcher from the manifest,
 * grants the permissions that the app asks for as a user would, lets the app run by itself, follows the screens it
 * opens (printing each one's name and texts) and saves a picture of the last one as target/launch.png (drawn with
 * native graphics where Robolectric has them: the pom's profile start-picture).
 * Run: mvn -q test -Dtest=LaunchApp
 */
public class LaunchApp extends AppTestBase {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(intent);
        ShadowActivity.PermissionsRequest answered = null;
        for (int second = 0; second < 30; second++) {
            ShadowActivity shadow = shadowOf(activity);
            ShadowActivity.PermissionsRequest ask = shadow.getLastRequestedPermission();
            if (ask != null && ask != answered) {
                answered = ask;
                System.out.println("  asks for " + Arrays.toString(ask.requestedPermissions) + ": granted");
                shadowOf(app).grantPermissions(ask.requestedPermissions);
                int[] granted = new int[ask.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, granted);
            }
            advance(1000);
            idle();
            Intent next = shadow.getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = open(next);
            } else if (next != null) {
                System.out.println("  asks the system for " + next);
            }
        }
        print(activity);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the last screen: " + png.getAbsolutePath());
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        print(activity);
        return activity;
    }

    private static void print(Activity activity) {
        System.out.println("screen " + activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
    }
}
