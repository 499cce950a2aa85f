/*
 * Drives the platform-message list end to end. Three pushes of type 302 go through the push SDK
 * and are stored in the local database under the logged-in user's id. They are then shown, opened,
 * deleted and cleared in MessagesActivity. After each user step the test checks the database
 * counts (stored rows and unread rows) against the list, so the screen and the store are tested to
 * move together. The pushes are spaced more than a second apart so that their stored times differ
 * and the newest-first order is fixed.
 */
package com.quavator.passenger;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.JsonObject;
import com.quavator.db.DBManager;
import com.quavator.manager.AccountManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Messages: platform messages pushed as type 302, kept in the local database. */
public class ProfileMessagesTest extends ProfileTestBase {
    /**
     * The test's own login; the messages are stored and read back under this user's id.
     */
    private static final String PHONE = "13800000023";

    @Test
    public void pushedMessagesAreListedReadDeletedAndCleared() throws Exception {
        login(PHONE);
        push("春节出行提示", "节日期间请提前预约", server.baseUrl() + "/web/about");
        push("新线路开通", "北京-天津城际已开通", "");
        push("降价通知", "城内出行八折", server.baseUrl() + "/web/price");
        DBManager db = DBManager.getInstence(RuntimeEnvironment.getApplication());
        String uid = AccountManager.getUserInfoModel().getId();
        // Delivery and storage can end after push() returns, so the test waits for all three rows
        // before counting, and all three start unread.
        idleUntil(() -> db.queryMessages(uid).size() == 3);
        assertEquals(3, db.getUnRedMessageCount(uid));

        MessagesActivity messages = start(MessagesActivity.class, intent(MessagesActivity.class));
        ListView rows = messages.findViewById(R.id.container);
        assertEquals(3, rows.getAdapter().getCount());
        // The list is newest first, so with all three rows laid out, child 2 is the oldest push
        // and child 0 the newest, 降价通知.
        View row = rows.getChildAt(rows.getChildCount() - 1);   // the oldest: 春节出行提示
        assertEquals("春节出行提示", text(row, R.id.item_title_tv));
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_red_tag).getVisibility());

        // opening it shows its page and marks it read
        click(row.findViewById(R.id.item_body_v));
        // getNextStartedActivity takes the intent off the list, so a later call only sees
        // activities started after this one.
        Intent page = shadowOf(messages).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/web/about", page.getStringExtra("webUrl"));
        assertEquals("春节出行提示", page.getStringExtra("webTitle"));
        // The unread count drops from 3 to 2 before any idle; the red tag is checked only after
        // idle() lets the list redraw.
        assertEquals(2, db.getUnRedMessageCount(uid));
        idle();
        assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.item_red_tag).getVisibility());

        // one without a link opens nothing but is read as well
        View noLink = rows.getChildAt(1);
        assertEquals("新线路开通", text(noLink, R.id.item_title_tv));
        // An empty url hides the see-detail view, yet clicking the body still counts as reading
        // it, taking the unread count from 2 to 1.
        assertEquals(View.GONE, noLink.findViewById(R.id.item_see_detail_v).getVisibility());
        click(noLink.findViewById(R.id.item_body_v));
        // Null here means this click started nothing, since the WebActivity intent was already
        // taken off the list.
        assertNull(shadowOf(messages).getNextStartedActivity());
        assertEquals(1, db.getUnRedMessageCount(uid));

        // long-press deletes after the confirm
        rows.getChildAt(0).findViewById(R.id.item_body_v).performLongClick();
        assertEquals("是否要删除该消息", alertMessage());
        click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(2, db.queryMessages(uid).size());
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(0, db.getUnRedMessageCount(uid));

        // "清空" clears after the confirm
        assertEquals("清空", text(messages, R.id.action_right));
        click(messages, R.id.action_right);
        assertEquals("是否清空消息列表?", alertMessage());
        click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Clearing empties both the database rows and the adapter.
        assertEquals(0, db.queryMessages(uid).size());
        assertEquals(0, rows.getAdapter().getCount());
    }

    /** A pass-through message of type 302 as the push service delivers it. */
    private static void push(String title, String content, String url) {
        // The title, content and url form a JSON body that is sent as a string under "body", so
        // the payload is JSON inside JSON.
        JsonObject body = new JsonObject();
        body.addProperty("title", title);
        body.addProperty("content", content);
        body.addProperty("url", url);
        JsonObject notice = new JsonObject();
        notice.addProperty("type", 302);
        notice.addProperty("body", body.toString());
        // The title is also passed as the push's own title, next to the payload string.
        PushServiceFactory.deliverMessage(RuntimeEnvironment.getApplication(), title, notice.toString());
        idle();
        try {
            Thread.sleep(1100);   // the stored time is in seconds, and the list is newest first
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set, so the caller can still see that the thread was
            // interrupted.
            Thread.currentThread().interrupt();
        }
    }
}
