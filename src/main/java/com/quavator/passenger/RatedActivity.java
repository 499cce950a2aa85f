/*
 * Loads one order's details, shows its paid and coupon amounts, and lets the user give it a 1 to 5
 * star rating. onCreate binds the views and reads an OrderModel from the "data" extra. initData
 * then fetches the matching OrderDetailModel by id and order type. setData fills the views; for
 * orders already in the RATED state it locks the bar and hides the submit button. actionClick
 * sends the chosen star count through requestRate, which sets RESULT_OK and finishes on success.
 */
package com.quavator.passenger;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavator.base.BaseActivity;
import com.quavator.fycommon.enums.OrdersStateEnum;
import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.model.httpModel.OrderDetailModel;
import com.quavator.model.httpModel.OrderModel;
import com.quavator.util.LetToastUtil;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 评分
 */

public class RatedActivity extends BaseActivity {


    /**
     * These fields are package-private rather than private because RatedActivity_ViewBinding
     * assigns them directly.
     */
    @BindView(R.id.pay_money_tv)
    TextView mPayMoney;
    @BindView(R.id.coupon_money_tv)
    TextView mCouponMoneyTv;

    @BindView(R.id.rated)
    RatingBar mRated;
    @BindView(R.id.ratedStr)
    TextView mRatedStr;
    @BindView(R.id.ratedBtn)
    Button mRatedBtn;

    @BindView(R.id.body_v)
    View mBodyV;
    @BindView(R.id.pay_coupon_v)
    LinearLayout mPayCouponV;

    private OrderModel mModel;
    private OrderDetailModel mDetailModel;

    /**
     * The index is the star count minus one, so a 3-star rating shows ratedStrs[2]. Every lookup
     * first checks that the count lies in 1 to 5, which matches the five entries.
     */
    String[] ratedStrs = {"非常不满意，各方面都很差。", "不满意，比较差。", "一般，还需改善。", "比较满意，仍可改善。", "非常满意，无可挑剔。"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rated);

        // Must run before initData, because setData writes to the bound fields.
        ButterKnife.bind(this);

        // This is null when the extra is missing; initData then shows a toast and finishes.
        mModel = (OrderModel) getIntent().getSerializableExtra("data");
        initData();
    }


    private void initData() {
        if (mModel == null) {
            LetToastUtil.showLongToast(this, "数据有误");
            finish();
            return;
        }

        showWaiting();
        // Both the id and the order type of the passed model identify the order to the server.
        Request request = RequestFactory.Order.selectDetailOrder(mModel.getId(), mModel.getOrderType());
        JsonAdapter<JsonHolder<OrderDetailModel>> adapter = OKHttpClientHelper.getInstance().getMOSHI()
                .adapter(Types.newParameterizedType(JsonHolder.class, OrderDetailModel.class));
        Call call = OKHttpClientHelper.getOkHttpClient().newCall(request);
        Callback<JsonHolder<OrderDetailModel>> callback = new Callback<JsonHolder<OrderDetailModel>>(new JsonParser<JsonHolder<OrderDetailModel>>(adapter)) {
            @Override
            public void onFailure(IOException e) {
                hideWaiting();
                LetToastUtil.showLongToast(RatedActivity.this, "网络异常，请稍后重试");
                // A network failure closes the screen. A server error only shows its message,
                // leaves the screen open and never calls setData.
                finish();
            }

            @Override
            public void onResponse(JsonHolder<OrderDetailModel> response) {
                hideWaiting();
                if (response.isSuccess()) {
                    mDetailModel = response.getResult();
                    setData();
                } else {
                    LetToastUtil.showLongToast(RatedActivity.this, response.getMessage());
                }
            }
        };
        call.enqueue(callback);
    }

    private void setData() {
        // Concatenating with "" turns the amount into a String for the String overload of setText.
        mPayMoney.setText("" + mDetailModel.getPayMoney());

        // The coupon row shows only for a positive amount; zero or less hides it.
        if (mDetailModel.getCouponMoney() > 0) {
            mCouponMoneyTv.setText("" + mDetailModel.getCouponMoney());
            mPayCouponV.setVisibility(View.VISIBLE);
        } else {
            mPayCouponV.setVisibility(View.GONE);
        }
        // setRating runs before the listener is attached, so the initial value does not change
        // mRatedStr; the RATED branch below sets that text instead.
        mRated.setRating(mDetailModel.getRated());
        mRated.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast truncates, so 3.5 stars become 3. A count of 0 shows the prompt instead
                // of an array entry.
                int ra = (int) rating;
                if (ra < 1 || ra > 5) {
                    mRatedStr.setText("请评价");
                } else {
                    mRatedStr.setText(ratedStrs[ra - 1]);
                }
            }
        });

        // For a rated order, indicator mode makes the bar read-only and the submit button is
        // hidden. The stored rating's text is shown only when that rating is between 1 and 5.
        if (mDetailModel.getState() == OrdersStateEnum.RATED.getValue()) {
            mRated.setIsIndicator(true);
            findViewById(R.id.ratedBtn).setVisibility(View.GONE);
            if (mDetailModel.getRated() > 0 && mDetailModel.getRated() < 6) {
                mRatedStr.setText(ratedStrs[mDetailModel.getRated() - 1]);
            }
        }
        // The body is revealed only after every field above has been filled.
        mBodyV.setVisibility(View.VISIBLE);

    }

    @Override
    public void actionClick(View view) {
        super.actionClick(view);
        // The base handler runs for every click first; only ratedBtn starts a rating here.
        if (view.getId() == R.id.ratedBtn) {
            RatingBar ratedBar = (RatingBar) findViewById(R.id.rated);
            int rated = (int) ratedBar.getRating();
            // Zero stars is rejected with a toast and no request is sent.
            if (rated < 1) {
                LetToastUtil.showToast(this, "请评价!");
                return;
            }
            // The id and type come from mModel, the intent's order, not from the fetched detail.
            requestRate(rated, mModel.getId(), mModel.getOrderType());
        }
    }

    private void requestRate(int rated, int orderId, int type) {
        // rateOrder takes orderId before rated, an order different from requestRate's own
        // parameters.
        Request request = RequestFactory.Order.rateOrder(orderId, rated, type);

        JsonAdapter<JsonHolder<String>> adapter = OKHttpClientHelper.getInstance().getMOSHI()
                .adapter(Types.newParameterizedType(JsonHolder.class, String.class));
        Call call = OKHttpClientHelper.getOkHttpClient().newCall(request);
        Callback<JsonHolder<String>> callback = new Callback<JsonHolder<String>>(new JsonParser<JsonHolder<String>>(adapter)) {
            @Override
            public void onFailure(IOException e) {
                // The screen stays open after a failure, so the button can be pressed again.
                LetToastUtil.showToast(RatedActivity.this, "网络异常，请稍后重试");
            }

            @Override
            public void onResponse(JsonHolder response) {
                if (response.isSuccess()) {
                    LetToastUtil.showToast(RatedActivity.this, "评价成功");
                    // RESULT_OK gives the starting activity a non-cancelled result before this
                    // screen closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    LetToastUtil.showToast(RatedActivity.this, response.getMessage());
                }
            }
        };

        call.enqueue(callback);
    }
}
