/*
 * Shows short and long toasts through one reused Toast and builds prompt dialogs with AlertDialog.
 * Toasts skip empty text; the Toast is created once with the first caller's context and centered,
 * and later calls only change its text and duration before showing it again. The dialog overloads
 * differ in their buttons, in whether they can be cancelled and in how they treat null text: one
 * returns null, two substitute fallback wording.
 */
package com.quavator.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 吐司或弹框工具类
 */
public class LetToastUtil {
    /**
     * Shared by both toast methods and kept for the life of the process, along with the context it
     * was created with.
     */
    private static Toast toast;

    //短提示
    public static void showToast(Context context, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            // The reused toast needs its duration reset because the last call may have been a long
            // one.
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(text);
        }
        toast.show();
    }

    //长提示
    public static void showLongToast(Context context, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * 显示提示信息提示框
     * @param context
     * @param msg
     */
    public static void showAlert(Context context, String msg) {
        showAlert(context, msg, null);
    }

    /**
     * 显示提示信息提示框
     * @param context
     * @param msg
     */
    public static AlertDialog showAlert(Context context, String msg, final Runnable runable) {
        // Empty text shows nothing and returns null, so callers of this overload must handle a
        // null dialog.
        if (StringUtils.isEmpty(msg)) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", null);
        // The runnable runs on any dismissal, whether by the button, the back key or a touch
        // outside, since the positive button has no listener of its own.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (runable != null) {
                    runable.run();
                }
            }
        });
        AlertDialog alertDialog = builder.show();
        return alertDialog;
    }

    /**
     * 显示提示信息提示框
     * @param context
     * @param msg
     */
    public static AlertDialog showAlert(Context context, String msg, final Runnable okRunable,final Runnable cancelRunable) {
        // Unlike the three-argument form, null text still shows a dialog, with a fallback message.
        msg = msg == null ? "你在逗我吗" : msg;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (okRunable != null) {
                    okRunable.run();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (cancelRunable != null) {
                    cancelRunable.run();
                }
            }
        });
        // Not cancelable, so the back key does nothing and the user must pick one of the two
        // buttons.
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.show();
        return alertDialog;
    }

    /**
     * 显示自定义内容
     * @param context
     * @param msg
     * @param positiveListener
     * @param title
     */
    public static void showAlert(Context context, String msg, DialogInterface.OnClickListener positiveListener
            ,DialogInterface.OnClickListener onClickListener, String title) {
        title = title == null ? "温馨提示" : title;
        msg = msg == null ? "你在逗我吗" : msg;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        // A null positive listener is replaced by one that only dismisses the dialog.
        positiveListener = positiveListener == null ?
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                } : positiveListener;
        builder.setPositiveButton("确定", positiveListener);
        // The cancel button appears only when a listener for it is given.
        if(onClickListener != null){
            builder.setNegativeButton("取消", onClickListener);
        }
        builder.show();
    }

    /**
     * 返回错误代码信息
     * @param context
     * @param code
     */
    public static void showResultError(Context context, int code){
        // -101 and -102 get specific messages; any other code, positive ones included, falls back
        // to the generic one.
        switch (code){
            case -101:
                showToast(context, "当前网络不稳定!");
                break;
            case -102:
                showToast(context, "数据解析异常");
                break;
            default:
                showToast(context, "访问异常");
                break;
        }
    }
}
