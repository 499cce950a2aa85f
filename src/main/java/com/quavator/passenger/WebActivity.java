/*
 * Shows a web page in a WebView with a title, a progress bar and in-page dialing, but without the
 * payment handling of TravelActivity. onCreate reads the URL and title from the intent and
 * finishes when there is no URL. It then looks the views up by id, configures the WebView, sets
 * the listeners and loads the page. The WebViewClient opens the dialer for all-digit "tel:" links
 * and shows the progress bar for other navigation, and the chrome client's progress updates hide
 * it again at 100.
 */
package com.quavator.passenger;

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

import com.quavator.base.BaseActivity;
import com.quavator.fycommon.model.WebActionModel;
import com.quavator.util.StringUtils;

public class WebActivity extends BaseActivity {

    public static final String WEB_URL = "webUrl";
    public static final String WEB_TITLE = "webTitle";
    public static final String WEB_BEAN = "webBean";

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
        // The intent is checked first, so a missing URL finishes the activity before any layout or
        // view lookup. initView must then run before the other steps, which use the fields it
        // sets.
        if (!filterIntentData()) return;
        setContentView(R.layout.activity_web);
        initView();
        initWebSetting();
        initListener();
        initData();
    }

    /**
     * 初始化
     */
    private void initWebSetting() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
    }


    private boolean filterIntentData() {
        mWebActionModel = (WebActionModel) getIntent().getSerializableExtra(WEB_BEAN);
        // A WebActionModel extra takes priority over the WEB_URL and WEB_TITLE strings.
        if (mWebActionModel != null){
            mUrl = mWebActionModel.getUrl();
            mTitle = mWebActionModel.getNote();
        }else{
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
        // The title comes from the model's note or from the WEB_TITLE extra, whichever source
        // supplied the URL.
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

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 如果是拨号
                if (url.startsWith("tel:")) {
                    // For "tel:12345" the part after the first colon, "12345", must be digits
                    // only. Otherwise the link falls through to super without showing the progress
                    // bar.
                    String mobile = url.substring(url.indexOf(":") + 1, url.length());
                    boolean match = StringUtils.regexCheck("^\\d+$", mobile);
                    if (match) {
                        Intent intent = new Intent(
                                "android.intent.action.DIAL", Uri
                                .parse(url));
                        startActivity(intent);
                        return true;
                    }
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                // Returning true above consumes the link; super leaves loading to the WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress values are posted through the inherited handler before they update the
                // bar.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        changeProgress(mProgressBar.getProgress(), newProgress);
                    }
                });
            }
        });
    }


    private void changeProgress(int currentProgress, int newProgress) {
        mProgressBar.setProgress(newProgress);
        // 100 is the WebView's progress for a fully loaded page, so the bar stays visible until
        // then.
        if (newProgress == 100) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void setTitle(String title) {
        actionCenterTv.setText(title);
    }

    @Override
    public void pubClick(View view) {
        // Back first steps back through the WebView history and closes the activity only when
        // there is no earlier page.
        if (view.getId() == R.id.back) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }


    }
}
