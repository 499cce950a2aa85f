/*
 * Base activity that gives subclasses a full-screen waiting dialog, a reusable bottom dialog,
 * delayed keyboard control, a dial helper and one result hook. onCreate builds the callback, the
 * handler and the waiting dialog, so a subclass must call super.onCreate before it uses handler,
 * cback or waiting. Handler messages and callback responses both end in showData, which subclasses
 * can override. The base version shows a toast and returns true when it has handled the result, so
 * an override can stop early. onDestroy dismisses both dialogs and marks the activity destroyed.
 */
package com.quavator.fycommon.base;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.quavator.fycommon.R;
import com.quavator.util.DeviceUtils;
import com.quavator.util.KeybordsUtil;
import com.quavator.util.LetToastUtil;
import com.quavator.util.StringUtils;

import java.lang.ref.WeakReference;

public class SuperActivity extends AppCompatActivity {

    /**
     * Taken from the runtime class, so each subclass gets its own name.
     */
    public final String TAG = getClass().getSimpleName();

    protected static final String CONNECT_FAIL = "网络不给力!";

    public Dialog waiting;

    private Dialog bottomDialog;
    private View contentView;

    /**
     * Backs the isDestroyed override: cleared in onStart and set in onDestroy.
     */
    private boolean mDestroyed;

    protected int pageNum = 0;
    protected int pageSize = 8;

    protected int total = 0;

    public boolean isMainThread(){
    	return Looper.getMainLooper() == Looper.myLooper();
    }
    
    /**
     * Holds the activity weakly, so queued messages do not keep a closed activity in memory; once
     * it has been collected, messages are dropped.
     */
    public static final class MyHandler extends Handler {

        private WeakReference<SuperActivity> wf;

        private MyHandler(SuperActivity f) {
            wf = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == wf.get()) {
                return;
            }

            Bundle bundle = msg.getData();
            // A message without data calls the one-argument showData. Otherwise the whole bundle
            // becomes one JSON string, passed as the only element.
            if (null == bundle || bundle.isEmpty()) {
                wf.get().showData(msg.what);
            } else {
                wf.get().showData(msg.what, StringUtils.toJSONObject(bundle).toString());
            }

        }
    }

    /**
     * Request hooks: onRequest shows the waiting dialog and onResponse hides it, then forwards the
     * result to showData.
     */
    public static final class MyCallback {

        private WeakReference<SuperActivity> wf;

        private MyCallback(SuperActivity f) {
            wf = new WeakReference<>(f);
        }

        public final void onRequest() {
            if (null == wf.get()) {
                return;
            }

            if (null == wf.get().waiting) {
                return;
            }

            wf.get().waiting.show();
        }

        public final void onResponse(final int what, final String... datas) {
            if (null == wf.get()) {
                return;
            }

            if (null != wf.get().waiting && wf.get().waiting.isShowing()) {
                // hide keeps the dialog object so the next onRequest can show it again.
                wf.get().waiting.hide();
            }

            if (null == datas || datas.length < 1) {
                wf.get().showData(what);
            } else {
                wf.get().showData(what, datas);
            }
        }
    }

    protected MyHandler handler;
    protected MyCallback cback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before initWaiting. The handler is created on the main thread, so the keyboard
        // runnables posted through it run there.
        cback = new MyCallback(this);
        handler = new MyHandler(this);
        initWaiting();
    }

    /**
     * Non-cancelable, so the back key cannot close it, and sized to DeviceUtils' screen dimensions
     * with a 0.7 dim. The frame animation is started once, here, when the dialog is built.
     */
    private void initWaiting() {
        waiting = new Dialog(this, R.style.waiting);
        waiting.setCancelable(false);
        WindowManager.LayoutParams params = waiting.getWindow().getAttributes();
        waiting.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        params.height = DeviceUtils.screenHeight;
        params.width = DeviceUtils.screenWidth;
        params.dimAmount = 0.7f;
        View v = getLayoutInflater().inflate(R.layout.waiting, null);
        ImageView img = (ImageView) v.findViewById(R.id.animImg);
        // The cast requires animImg's background in the waiting layout to be an AnimationDrawable;
        // anything else throws ClassCastException.
        AnimationDrawable drawable = (AnimationDrawable) img.getBackground();
        drawable.start();
        waiting.setContentView(v, params);
    }

    public Intent createIntent(Class<?> claz) {
        Intent it = new Intent(this, claz);
        return it;
    }

    public void showWaiting() {
        // Rebuilds the dialog if it has not been built yet.
        if (null == waiting) {
            initWaiting();
        }
        waiting.show();
    }

    public void hideWaiting() {
        if (null != waiting && waiting.isShowing()) {
            waiting.dismiss();
        }
    }

    /**
     * Returns true when the result was handled here: a toast for no data, or the network-failure
     * toast when a R.id.network result's first element is "ko". Returns false otherwise.
     */
    public boolean showData(int what, String... arrays) {

        if (StringUtils.isEmpty(arrays)) {
            LetToastUtil.showToast(this, "未获取到数据");
            return true;
        }

        System.out.println("ret data===>>>" + arrays[0]);
        if (what == R.id.network) {
            if ("ko".equals(arrays[0])) {
                LetToastUtil.showToast(this, CONNECT_FAIL);
                return true;
            }
        }
        
        return false;
    }

    public void actionClick(View view) {

    }

    public void pubClick(View view) {
        int id = view.getId();
        // Only the view with id back acts; it closes the activity.
        if (id == R.id.back) {
            finish();
        }
    }

    /**
     * A null name counts as not granted; otherwise the package manager checks the permission for
     * this app's own package.
     */
    protected boolean checkPermission(String permission) {
        if (null == permission) {
            return false;
        }
        PackageManager perMag = this.getPackageManager();
        return perMag.checkPermission(permission, getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    public void showKeyboard(final EditText view) {
        // The 500 ms delay gives the view time before the keyboard is opened.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeybordsUtil.openKeybord(view, SuperActivity.this);
            }
        }, 500);
    }

    public void hideKeyboard(final EditText view) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeybordsUtil.closeKeybord(view, SuperActivity.this);
            }
        }, 500);
    }

    protected void preCall(String telNumber) {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    @Override
    protected void onStart() {
        super.onStart();

        mDestroyed = false;
    }

    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }

    @Override
    protected void onDestroy() {
        // Dialogs still attached when the activity is destroyed would leak their windows, so both
        // are dismissed before super.onDestroy.
        if (null != waiting) {
            waiting.dismiss();
        }
        if (null != bottomDialog) {
            bottomDialog.dismiss();
        }
        mDestroyed = true;
        super.onDestroy();
    }

    public Dialog getWaiting() {
        return waiting;
    }

    /**
     * 显示底部dialog，首次调用时初始化并返回内容视图
     *
     */
    protected View showBottomDialog(int layout) {
        // Only the first call inflates the layout and returns its view. Later calls just show the
        // existing dialog, ignore the layout argument and return null, so callers must keep the
        // first view.
        View v = null;
        if (bottomDialog == null) {
            bottomDialog = new Dialog(this, R.style.bottomDialog);
            contentView = getLayoutInflater().inflate(layout, null);

            bottomDialog.setContentView(contentView);
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            // Stretches the content to the full display width so the bottom-anchored dialog spans
            // the screen.
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            contentView.setLayoutParams(layoutParams);
            bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
            bottomDialog.getWindow().setWindowAnimations(R.style.bottomDialogAnimation);
            bottomDialog.show();
            v = contentView;
        } else {
            bottomDialog.show();
        }
        return v;
    }

    /**
     * 隐藏dialog
     */
    public void hideBottomDialog(View view) {
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.hide();
        }
    }
}
