/*
 * Shows a two-page screen for recommending passengers (page 0) and drivers (page 1), with a tab
 * strip kept in step with the pager. From each page the user can share to WeChat, open that page's
 * rule page, or view a QR code in an overlay. onCreate binds views, builds the pager and its
 * shared click listener, then sets up the tabs, starts two requests that fill shareP and shareD,
 * and creates the WeChat API handle. Share taps do nothing until the matching request has stored
 * its model. The QR image is fetched until one load succeeds; after that, taps only reveal the
 * overlay, which the close button or the backdrop hides.
 */
package com.quavator.passenger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavator.base.BaseActivity;
import com.quavator.fycommon.model.ShareModel;
import com.quavator.fycommon.model.WebActionModel;
import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.manager.MobileInfoManager;
import com.quavator.manager.ShareHelper;
import com.quavator.model.httpModel.EqCodeModel;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.passenger.adapter.RecommendPageAdapter;
import com.quavator.util.DensityUtils;
import com.quavator.util.LetToastUtil;
import com.quavator.util.StringUtils;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import okhttp3.Request;

public class RecommendActivity extends BaseActivity {

    /**
     * Tab titles. Their order in mDataList fixes page 0 as passenger and page 1 as driver, and
     * toShare and toShareRule rely on those indexes.
     */
    public static final String SHARE_PASSENGER = "推荐乘客";
    public static final String SHARE_DRIVER = "推荐司机";

    @BindView(R.id.magic_indicator)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.close_btn)
    ImageView mCloseBtn;
    @BindView(R.id.pic_iv)
    ImageView mPicIv;
    @BindView(R.id.pic_show_v)
    RelativeLayout mPicShowV;
    @BindView(R.id.pic_show_bg_v)
    ConstraintLayout mPicShowBgV;
    private RecommendPageAdapter mAdapter;
    /**
     * Filled in the constructor so it is ready before onCreate builds the pager adapter and the
     * tab strip. Index i is both pager page i and tab i.
     */
    private final List<String> mDataList = new ArrayList<>();
    /**
     * Created at the end of initData and handed to ShareHelper.share on every share tap.
     */
    private IWXAPI api;
    /**
     * Becomes true only after Picasso has put the QR image into mPicIv, and is never reset. A
     * failed fetch or load leaves it false, so the next tap tries again.
     */
    private boolean codeLoaded;
    /**
     * shareP and shareD stay null until their requests succeed with a non-null result. While null,
     * share taps on that page are ignored.
     */
    private ShareModel shareP;
    private ShareModel shareD;

    public RecommendActivity() {
        mDataList.add(SHARE_PASSENGER);
        mDataList.add(SHARE_DRIVER);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_v);
        // Binding must come before initView and initData, which both use the bound mViewPager and
        // mMagicIndicator.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        mAdapter = new RecommendPageAdapter(this, mDataList);
        // One listener serves every clickable view on both pages. It acts only when the view's tag
        // is an Integer, which it reads as the page position; a null or non-Integer tag, or an
        // unlisted view id, is ignored.
        mAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag != null) {
                    if (tag instanceof Integer) {
                        int position = (int) tag;
                        switch (v.getId()) {
                            case R.id.rule_link_tv:
                                toShareRule(position);
                                break;
                            case R.id.share_wx_v:
                                // share_wx_v passes type 0 and share_friend_v passes type 1.
                                // toShare writes the value onto the model before sharing.
                                toShare(position, 0);
                                break;
                            case R.id.share_friend_v:
                                toShare(position, 1);
                                break;
                            case R.id.share_qr_code_v:
                                // The QR code does not depend on the page, so the position is not
                                // used here.
                                toShareQrCode();
                                break;
                        }
                    }
                }
            }
        });
        mViewPager.setAdapter(mAdapter);
    }

    private void toShareQrCode() {
        // Once the image has loaded, the overlay is shown again with no new request.
        if (codeLoaded) {
            mPicShowBgV.setVisibility(View.VISIBLE);
            return;
        }
        // Every branch of the callbacks below calls hideWaiting, so the indicator never stays up
        // after a reply or a failure.
        showWaiting();
        Request ling = RequestFactory.User.getMyQrCode();
        // Uses the parameterized type JsonHolder<EqCodeModel> so Moshi can decode the generic
        // wrapper.
        final JsonAdapter<JsonHolder<EqCodeModel>> jsonAdapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonHolder.class, EqCodeModel.class));
        Callback<JsonHolder<EqCodeModel>> callback = new Callback<JsonHolder<EqCodeModel>>(new JsonParser<JsonHolder<EqCodeModel>>(jsonAdapter)) {
            @Override
            public void onFailure(IOException e) {
                hideWaiting();
            }

            @Override
            public void onResponse(JsonHolder<EqCodeModel> response) {
                if (response != null && response.isSuccess()) {
                    EqCodeModel result = response.getResult();
                    // Both URLs must be non-empty. If either is empty, the else branch only hides
                    // the indicator and shows no message.
                    if (result != null && !StringUtils.isEmpty(result.getOssEqCodeUrl())
                            && !StringUtils.isEmpty(result.getEqCodeUrl())) {
                        // Shows the indicator again so that it also covers the image download,
                        // which runs after the JSON reply.
                        showWaiting();
                        // Loads from the OSS URL but caches under eqCodeUrl through stableKey. A
                        // reload whose OSS URL differs but whose eqCodeUrl is the same can
                        // therefore hit the cached image.
                        Picasso.get().load(result.getOssEqCodeUrl()).stableKey(result.getEqCodeUrl()).into(mPicIv, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                hideWaiting();
                                mPicShowBgV.setVisibility(View.VISIBLE);
                                // Set only inside onSuccess, so an image error leaves the next tap
                                // to fetch again.
                                codeLoaded=true;
                            }

                            @Override
                            public void onError(Exception e) {
                                hideWaiting();
                                LetToastUtil.showLongToast(RecommendActivity.this, "图片加载失败");
                            }
                        });
                    } else {
                        hideWaiting();
                    }
                } else {
                    // The server's message is used when it is non-empty; otherwise the fixed
                    // default text is shown, and it is also shown when the response is null.
                    hideWaiting();
                    String msg = "获取二维码失败";
                    if (response != null && !StringUtils.isEmpty(response.getMessage())) {
                        msg = response.getMessage();
                    }
                    LetToastUtil.showLongToast(RecommendActivity.this, msg);
                }
            }
        };
        // Runs asynchronously. The spinner shown above stays up until one of the callbacks hides
        // it.
        OKHttpClientHelper.getOkHttpClient().newCall(ling).enqueue(callback);
    }

    /**
     * Page 0 uses shareP and page 1 uses shareD; any other position, or a model not yet loaded,
     * does nothing. setType changes the stored model itself, so it keeps the last type. Example: a
     * WeChat tap on the driver page sets shareD's type to 0 and then shares shareD.
     */
    private void toShare(int position, int type) {
        ShareModel shareModel = null;
        if (position == 0) {
            if (shareP != null) {
                shareModel = shareP;
            }
        } else if (position == 1) {
            if (shareD != null) {
                shareModel = shareD;
            }
        }
        if (shareModel != null) {
            shareModel.setType(type);
            ShareHelper.share(this, api, shareModel);
        }
    }

    /**
     * Maps the page to a config key. The WebActionModel that MobileInfoManager returns for that
     * key goes to WebActivity as the "webBean" extra. Positions other than 0 and 1 leave the key
     * null, and nothing opens.
     */
    private void toShareRule(int position) {
        String kay = null;
        if (position == 0) {
            kay = "share_passenger_rule";
        } else if (position == 1) {
            kay = "share_driver_rule";
        }
        if (!StringUtils.isEmpty(kay)) {
            WebActionModel model = MobileInfoManager.getInstance().getWebModelByBean(kay);
            Intent i = new Intent(this, WebActivity.class);
            i.putExtra("webBean", model);
            startActivity(i);
        }
    }

    /**
     * The tab strip is bound to the pager before page 0 is selected. The two share requests run at
     * the same time and in no fixed order. api is set synchronously here, so it exists before any
     * share tap.
     */
    private void initData() {
        initMagicIndicator4();
        mViewPager.setCurrentItem(0);
        getShareP();
        getShareD();
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
    }

    /**
     * Builds a new adapter on each call, one for each share request.
     */
    private JsonAdapter<JsonHolder<ShareModel>> getShareAdapter() {
        return OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonHolder.class, ShareModel.class));
    }

    /**
     * Both outcomes hide the waiting indicator. shareP is set only when the reply succeeds and
     * carries a non-null result; otherwise it keeps its previous value.
     */
    private void getShareP() {
        Request ling = RequestFactory.Platform.getSharePassenger();
        Callback<JsonHolder<ShareModel>> callback = new Callback<JsonHolder<ShareModel>>(new JsonParser<>(getShareAdapter())) {
            @Override
            public void onFailure(IOException e) {
                hideWaiting();
            }

            @Override
            public void onResponse(JsonHolder<ShareModel> response) {
                hideWaiting();
                if (response != null && response.isSuccess() && response.getResult() != null) {
                    shareP = response.getResult();
                }
            }


        };
        OKHttpClientHelper.getOkHttpClient().newCall(ling).enqueue(callback);
    }

    /**
     * Driver counterpart of getShareP, filling shareD from the driver share request.
     */
    private void getShareD() {
        Request ling = RequestFactory.Platform.getShareDriver();
        Callback<JsonHolder<ShareModel>> callback = new Callback<JsonHolder<ShareModel>>(new JsonParser<>(getShareAdapter())) {
            @Override
            public void onFailure(IOException e) {
                hideWaiting();
            }

            @Override
            public void onResponse(JsonHolder<ShareModel> response) {
                hideWaiting();
                if (response != null && response.isSuccess() && response.getResult() != null) {
                    shareD = response.getResult();
                }
            }


        };
        OKHttpClientHelper.getOkHttpClient().newCall(ling).enqueue(callback);
    }

    /**
     * Builds one title per entry in mDataList and a line indicator under the selected title, then
     * binds them to mViewPager.
     */
    private void initMagicIndicator4() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows mDataList, so it matches the pager pages built from the
                // same list.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(16);
                // 29 dp is converted to pixels for the current screen density and used as left and
                // right padding.
                int padding = DensityUtils.dip2px(context, 29);
                simplePagerTitleView.setPadding(padding, 0, padding, 0);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.text_main));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.colorAccent));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab moves the pager. ViewPagerHelper.bind below handles the
                        // other direction, so swipes move the tab selection.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // In wrap-content mode the line is as wide as the selected title's content rather
                // than the whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(context.getResources().getColor(R.color.colorAccent));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    /**
     * The close button and the backdrop both hide the overlay. codeLoaded stays true, so the next
     * QR tap shows it again without a request.
     */
    @OnClick({R.id.close_btn, R.id.pic_show_bg_v})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close_btn:
            case R.id.pic_show_bg_v:
                mPicShowBgV.setVisibility(View.GONE);
                break;
        }
    }
}
