package com.quavator.fycommon;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavator.AppTestBase;
import com.quavator.fycommon.model.WebActionModel;
import com.quavator.manager.MobileInfoManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old in-app browser, opened as the old home screen opened it: with a served page under "webBean". */
public class OldWebActivityTest extends AppTestBase {

    @Test
    public void loadsTheServedPageAndShowsItsTitle() {
        // the start (BaseApp) makes the manager on its own thread; the old home screen then asked for the pages
        idleUntil(() -> MobileInfoManager.getInstance() != null);
        MobileInfoManager.getInstance().requestWebUrls();
        idleUntil(() -> MobileInfoManager.getInstance().getWebModelByBean("about") != null);
        WebActionModel about = MobileInfoManager.getInstance().getWebModelByBean("about");

        WebActivity web = start(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.WEB_BEAN, about));
        assertEquals("关于我们", ((TextView) web.findViewById(R.id.actionCenter)).getText().toString());
        assertEquals(server.baseUrl() + "/web/about", shadowOf((WebView) web.findViewById(R.id.browser)).getLastLoadedUrl());

        // without a url there is nothing to show
        WebActivity empty = start(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class));
        assertTrue(empty.isFinishing());
    }
}
