/*
 * Lets the user pick a scenic spot in the city passed in under the "data" extra, and returns the
 * chosen ScenicModel to the caller. onCreate reads the city, wires the list and pull-to-refresh,
 * shows the waiting indicator and starts the first load. Each load asks the server for the city's
 * spots by its code and replaces the contents of the shared mModels list that the adapter reads.
 * Tapping a row sets RESULT_OK with that item under "data" and finishes.
 */
package com.quavator.passenger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavator.base.BaseActivity;
import com.quavator.fycommon.model.CityCodeModel;
import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.model.httpModel.JsonArrayHolder;
import com.quavator.model.httpModel.ScenicModel;
import com.quavator.passenger.adapter.ScenicAdapter;
import com.quavator.util.LetToastUtil;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class SelectTravelPointActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.refresh)
    PullToRefreshLayout mRefresh;
    @BindView(R.id.container)
    ListView mContainer;
    /**
     * Backing list shared with mAdapter; it is cleared and refilled in place, so the adapter keeps
     * the same reference and only needs notifyDataSetChanged.
     */
    private List<ScenicModel> mModels = new ArrayList<>();
    private ScenicAdapter mAdapter;
    /**
     * City whose code keys the request; null when the starting intent carried no "data" extra.
     */
    private CityCodeModel mCityCodeModel;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_v);
        ButterKnife.bind(this);
        // The city must be read before initData, and initView must create mAdapter before the
        // response callback uses it.
        initInitData();
        initView();
        showWaiting();
        initData();
    }


    private void initInitData() {
        mCityCodeModel = (CityCodeModel) getIntent().getSerializableExtra("data");
    }

    private void initView() {
        mTitle.setText("请选择景点");
        mAdapter = new ScenicAdapter(this, mModels);
        mContainer.setAdapter(mAdapter);
        mContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ScenicModel item = mAdapter.getItem(i);
                Intent intent = new Intent();
                intent.putExtra("data", item);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // Pull-down repeats the same request; load-more is switched off below, so loadMore stays
        // empty.
        mRefresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                initData();
            }

            @Override
            public void loadMore() {
            }
        });
        mRefresh.setCanLoadMore(false);

    }

    private void initData() {
        // Without a city there is nothing to query, so the screen shows a toast and closes.
        if (mCityCodeModel == null) {
            LetToastUtil.showLongToast(this, "数据有误");
            finish();
            return;
        }
        Request request = RequestFactory.MobileAppBase.getTravelScenics(mCityCodeModel.getCode());
        // Moshi adapter for the wrapper type JsonArrayHolder<ScenicModel>, built from a
        // parameterized type because Java has no class literal for a generic type.
        JsonAdapter<JsonArrayHolder<ScenicModel>> mAdapter1 = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonArrayHolder.class, ScenicModel.class));
        Callback<JsonArrayHolder<ScenicModel>> callback = new Callback<JsonArrayHolder<ScenicModel>>(new JsonParser<>(mAdapter1)) {
            @Override
            public void onFailure(IOException e) {
                // A network failure only stops both progress indicators; the list keeps what it
                // showed before and no message appears.
                hideWaiting();
                mRefresh.finishRefresh();

            }

            @Override
            public void onResponse(JsonArrayHolder<ScenicModel> stringJsonHolder) {
                // Both indicators stop on every response, including a null or unsuccessful one.
                hideWaiting();
                mRefresh.finishRefresh();

                if (null == stringJsonHolder) {
                    return;
                }

                if (stringJsonHolder.isSuccess()) {
                    // A successful reply with a null or empty result still clears the list, so the
                    // screen shows no spots rather than the previous ones.
                    mModels.clear();
                    if (stringJsonHolder.getResult() != null && stringJsonHolder.getResult().size() > 0) {
                        mModels.addAll(stringJsonHolder.getResult());
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // On an unsuccessful reply the server's message is shown and the current list
                    // is left as it is.
                    LetToastUtil.showLongToast(SelectTravelPointActivity.this, stringJsonHolder.getMessage());
                }
            }
        };
        // enqueue runs the request asynchronously on OkHttp's dispatcher and reports back through
        // the callback above.
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }


}
