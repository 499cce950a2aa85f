/*
 * Asks for a mobile phone number in a dialog and publishes it through the static mobilePhone
 * field. Construction and each show reset that field to null. doCheck stores the typed text there
 * only when it matches the phone pattern, and dismisses the dialog only if the agreement check
 * also passes. Setters called before show decide whether the agreement row and the recommend text
 * appear, and tapping the link text opens the user agreement page.
 */
package com.quavator.passenger;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavator.fycommon.model.WebActionModel;
import com.quavator.http.Api;
import com.quavator.manager.MobileInfoManager;
import com.quavator.util.KeybordsUtil;
import com.quavator.util.LetToastUtil;
import com.quavator.util.StringUtils;

public class InputPhoneDialog extends Dialog {
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.mobile)
    EditText mMobile;
    @BindView(R.id.agreement_cb)
    CheckBox mAgreementCb;
    @BindView(R.id.agreement_v)
    LinearLayout mAgreementV;
    @BindView(R.id.doCheck)
    Button mDoCheck;
    @BindView(R.id.recommend_tv)
    TextView mRecommendTv;
    @BindView(R.id.link_tv)
    TextView mLinkTv;

    /**
     * Static, so every instance shares it and it outlives the dialog; it holds the last number
     * that passed the pattern check.
     */
    public static String mobilePhone;

    private Context activity;
    private boolean mmCancelAble;
    private boolean isRecomend;

    public InputPhoneDialog(@NonNull Context context) {
        super(context);
        activity = context;
        init();
    }

    public InputPhoneDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        activity = context;
        init();
    }

    private void init() {
        mobilePhone = null;
        setContentView(R.layout.dialog_input_phone);
        ButterKnife.bind(this);

        // The layout's link text gets a suffix appended, and start marks where that suffix begins
        // so only it is colored: with a six-character layout text, start = 6 and the span covers
        // index 6 to the end.
        StringBuilder sb = new StringBuilder(mLinkTv.getText().toString());
        int start = sb.length();
        sb.append("点击查看");

        SpannableString spannable = new SpannableString(sb.toString());
        int textColor = getContext().getResources().getColor(R.color.text_body);
        spannable.setSpan(new ForegroundColorSpan(textColor), start, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        mLinkTv.setText(spannable);
    }

    public void setAgreementVisible(boolean isShow) {
        if (isShow) {
            mAgreementV.setVisibility(View.VISIBLE);
        } else {
            mAgreementV.setVisibility(View.GONE);
        }
    }

    public void setTitle(String str) {
        mTitle.setText(str);
    }

    @Override
    public void show() {
        super.show();
        // Cleared on each show so a number from an earlier showing is not read again.
        mobilePhone = null;
        mMobile.setText(null);
        if (isRecomend) {
            mRecommendTv.setVisibility(View.VISIBLE);
        } else {
            mRecommendTv.setVisibility(View.GONE);
        }
        // Opens the keyboard 300 ms later, after the dialog window is up, instead of directly in
        // show.
        mMobile.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeybordsUtil.openKeybord(mMobile, getContext());
            }
        }, 300);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        mmCancelAble = flag;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick({R.id.link_tv, R.id.doCheck})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.link_tv:
                // Uses the agreement page that MobileInfoManager supplies when it has one;
                // otherwise builds a default entry pointing at Api.AGREEMENT_URL.
                WebActionModel actionModel = MobileInfoManager.getInstance().getWebModelByBean("passenger_agreement");
                if (actionModel == null) {
                    actionModel = new WebActionModel();
                    actionModel.setUrl(Api.AGREEMENT_URL);
                    actionModel.setNote("用户协议");
                }
                Intent _intent = new Intent(activity, WebActivity.class);
                _intent.putExtra("webBean", actionModel);
                activity.startActivity(_intent);
                break;
            case R.id.doCheck:
                mobilePhone = mMobile.getText().toString();
                // The number must be a 1 followed by exactly ten digits; a failing entry is reset
                // to null so mobilePhone never keeps rejected text.
                if (!StringUtils.regexCheck("^1\\d{10}$", mobilePhone)) {
                    LetToastUtil.showToast(getContext(), "请输入正确的手机号码!");
                    mobilePhone = null;
                } else {
                    // The agreement is asked for only where it is shown (the phone change hides it).
                    if (mAgreementV.getVisibility() == View.VISIBLE && !mAgreementCb.isChecked()) {
                        LetToastUtil.showAlert(activity, "同意用户协议才能登录");
                        // The number already stored in mobilePhone stays set while the dialog
                        // remains open.
                        return;
                    }
                    dismiss();
                }
                break;
        }
    }

    public boolean isRecomend() {
        return isRecomend;
    }

    public void setIsRecommend(boolean isRecomend) {
        this.isRecomend = isRecomend;
    }
}
