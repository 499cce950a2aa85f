package com.quavator.passenger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavator.AppTestBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the Profile* tests. ButterKnife's click listeners ignore a click until the main looper has run
 * the re-enable task of the previous one, so every click here idles.
 */
public abstract class ProfileTestBase extends AppTestBase {

    protected static Intent intent(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    protected static void click(View v) {
        assertTrue(v.performClick());
        idle();
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the latest alert (support AlertDialog). */
    protected static String alertMessage() {
        return text(dialog().getWindow().getDecorView(), android.R.id.message);
    }

    /** Starts the screen that the caller asked for last, with the intent it gave (without taking it off the list). */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity caller, Class<T> type) {
        ShadowActivity.IntentForResult next = shadowOf(caller).peekNextStartedActivityForResult();
        Intent intent = next != null ? next.intent : shadowOf(caller).peekNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    /** Clicks a view of the caller and starts the screen it asks for. */
    protected static <T extends Activity> T open(Activity caller, int id, Class<T> type) {
        click(caller, id);
        return follow(caller, type);
    }

    /** Hands the result of a finished screen back to the caller, as Android does. */
    protected static void handBack(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(next.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }
}
