/*
 * Turns server status codes into user feedback through static helpers. checkToken handles an
 * expired login: status 14 shows a toast, removes the stored account and opens the main activity
 * in a new task, flagged to ask for login. The filterError overloads treat state 0 as success and
 * show a toast for anything else. The int overloads wrap the state in a BaseEvent and use the
 * application context from MobileInfoManager.
 */
package com.quavator.http;

import android.content.Context;
import android.content.Intent;

import com.quavator.fycommon.base.BaseEvent;
import com.quavator.manager.AccountManager;
import com.quavator.manager.MobileInfoManager;
import com.quavator.passenger.MainFragmentActivity;
import com.quavator.util.LetToastUtil;
import com.quavator.util.StringUtils;

public class HttpResponseFilter {

    /**
     * Returns false only for status 14; for that status an empty message is replaced with a
     * default login-expired text.
     */
    public static boolean checkToken(int status, String msg) {
        if (14 == status) {
            if (StringUtils.isEmpty(msg)) {
                msg = "登录失效，请重新登录";
            }
            LetToastUtil.showToast(MobileInfoManager.getInstance().getApp(), msg);
            AccountManager.getInstance().removeAccount();
            Intent intent = new Intent(MobileInfoManager.getInstance().getApp(), MainFragmentActivity.class);
            // A new-task flag is needed because the application context, not an activity, starts
            // the activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(AccountManager.NEED_LOGIN, true);
            MobileInfoManager.getInstance().getApp().startActivity(intent);
            return false;
        }

        return true;
    }

    public static boolean filterError(Context context, BaseEvent event) {
        if (event.getState() == 0) {
            return true;
        }
        switch (event.getState()) {
            // -101 and -102 get a fixed error toast from LetToastUtil; other states toast the
            // event message only if it is non-empty.
            case -101:
            case -102:
                LetToastUtil.showResultError(context, event.getState());
                break;
            default:
                if (!StringUtils.isEmpty(event.getMessage())) {
                    LetToastUtil.showToast(context, event.getMessage());
                }
                break;
        }
        // Any nonzero state returns false, whether or not a toast was shown.
        return false;
    }


    public static boolean filterError(int state) {
        if (state == 0) {
            return true;
        }
        return filterError(MobileInfoManager.getInstance().getApp(), new BaseEvent(state));
    }


    public static boolean filterError(int state, String msg) {
        if (state == 0) {
            return true;
        }
        return filterError(MobileInfoManager.getInstance().getApp(), new BaseEvent(msg, state));
    }
}
