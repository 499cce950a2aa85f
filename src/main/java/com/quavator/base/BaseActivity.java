package com.quavator.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.quavator.fycommon.base.SuperActivity;
import com.quavator.manager.AccountManager;
import com.quavator.model.UserInfoModel;

/**
 * Base of the app's screens. SuperActivity already brings the waiting dialog, showData, paging and
 * the bottom dialog; this adds a main-thread handler for delayed tasks and the login check.
 */
public class BaseActivity extends SuperActivity {

    /**
     * Bound to the main looper, so posted tasks run on the UI thread. Subclasses remove their own
     * callbacks when they stop or are destroyed.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    protected UserInfoModel mUserInfoModel;

    /**
     * 是否已登录: a loaded user and a stored token, as AccountManager keeps them.
     */
    public boolean isLogin() {
        return AccountManager.getInstance().isLogin();
    }

    /**
     * Finds the activity behind a context, unwrapping ContextWrappers such as the ones that
     * views get from themed layouts. Returns null when no activity is found.
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
