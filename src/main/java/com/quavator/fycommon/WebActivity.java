/*
 * Shows a web page in an embedded WebView. The URL and title come from a serialized WebActionModel
 * extra when present, otherwise from separate string extras, and with no URL the activity finishes
 * before any layout. Setup runs in order: layout, views, settings, listeners, then the load. tel:
 * links with a digits-only number open the dialer; other navigations show a progress bar, which
 * the chrome client updates and hides at 100. The back control steps through WebView history
 * before closing the screen.
 */
package com.quavator.fycommon;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavator.fycommon.base.SuperActivity;
import com.quavator.fycommon.model.WebActionModel;
import com.quavator.util.StringUtils;

/**
 * 内嵌浏览器界面。
 */
public class WebActivity extends SuperActivity {

    /**
     * Intent extra keys; WEB_BEAN takes precedence over WEB_URL and WEB_TITLE.
     */
    public static final String WEB_URL = "webUrl";
    public static final String WEB_BEAN = "webBean";
    public static final String WEB_TITLE = "webTitle";

    private Toolbar mMToolBar;
    private TextView actionCenterTv;
    private WebView mWebView;
    private ProgressBar mProgressBar;

    private String mUrl;
    private String mTitle;
    private WebActionModel mWebActionModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here after finish() skips the layout, so no view lookup or load runs for a
        // missing URL.
        if (!filterIntentData()) {
            return;
        }
        setContentView(R.layout.activity_web);
        // Views must be found before settings and listeners use mWebView, and listeners must be
        // set before initData loads, so the first page gets progress updates.
        initView();
        initWebSetting();
        initListener();
        initData();
    }

    private void initWebSetting() {
        WebSettings ws = mWebView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(false);
        // Every page is fetched from the network rather than the WebView cache.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setAllowFileAccess(false);
        ws.setJavaScriptCanOpenWindowsAutomatically(false);
        ws.setLoadsImagesAutomatically(true);
        ws.setDefaultTextEncodingName("utf-8");
    }

    private boolean filterIntentData() {
        mWebActionModel = (WebActionModel) getIntent().getSerializableExtra(WEB_BEAN);
        // When the bean is present, its note becomes the toolbar title.
        if (mWebActionModel != null) {
            mUrl = mWebActionModel.getUrl();
            mTitle = mWebActionModel.getNote();
        } else {
            mUrl = getIntent().getStringExtra(WEB_URL);
            mTitle = getIntent().getStringExtra(WEB_TITLE);
        }
        if (StringUtils.isEmpty(mUrl)) {
            finish();
            return false;
        }
        return true;
    }

    private void initData() {
        mWebView.loadUrl(mUrl);
        setTitle(mTitle);
    }

    private void initView() {
        mMToolBar = (Toolbar) findViewById(R.id.mToolbar);
        actionCenterTv = (TextView) findViewById(R.id.actionCenter);
        mWebView = (WebView) findViewById(R.id.browser);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    private void initListener() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    // Takes the text after the first colon, so "tel:12345" gives "12345"; "tel:+12
                    // 345" fails the digits-only check and falls through to the default handling.
                    String phoneNum = url.substring(url.indexOf(":")+1, url.length());
                    if (StringUtils.regexCheck("^\\d+$", phoneNum)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } else {
                    // The progress bar is shown only for non-tel URLs; a tel: link that fails the
                    // check does not show it.
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                // The default WebViewClient returns false, so the WebView loads the URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The update is posted to the inherited handler and runs later on that handler's
                // thread, not inside the callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        changeProgress(mProgressBar.getProgress(), newProgress);
                    }
                });
            }
        });
    }

    /**
     * The bar is hidden only when progress is exactly 100; any lower final value leaves it
     * visible.
     */
    private void changeProgress(int currentProgress, int progress) {
        mProgressBar.setProgress(progress);
        if (progress == 100) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void setTitle(String title) {
        actionCenterTv.setText(title);
    }

    @Override
    public void pubClick(View v) {
        // Only the back control is handled; any other view id passed here is ignored.
        if (v.getId() == R.id.back) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }
}
