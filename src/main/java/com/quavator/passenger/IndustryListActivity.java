/*
 * Loads the industry list from the server into a pull-to-refresh list with load-more turned off,
 * and returns the tapped entry to the caller. onCreate binds the views first, then sets up the
 * adapter and tap handling, then starts the request behind a waiting indicator. The callback
 * refills industryList, the same list the adapter was built with, and a tap sends that entry back
 * as "data" with RESULT_OK.
 */
package com.quavator.passenger;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavator.base.BaseActivity;
import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.model.httpModel.CodeNameBean;
import com.quavator.model.httpModel.JsonArrayHolder;
import com.quavator.passenger.adapter.IndustryAdapter;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class IndustryListActivity extends BaseActivity {
    @BindView(R.id.container)
    ListView mContainer;
    @BindView(R.id.refresh)
    PullToRefreshLayout mRefresh;

    /**
     * Shared with mAdapter; it is only cleared and refilled in place, so the adapter keeps seeing
     * the same list object.
     */
    private List<CodeNameBean> industryList = new ArrayList<>();
    private IndustryAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_industry_select);
        // Must run before initView, which reads the bound fields.
        ButterKnife.bind(this);

        initView();
        initListener();
        initData();
    }

    private void initView() {
        mRefresh.setCanLoadMore(false);

        mAdapter = new IndustryAdapter(this, industryList);
        mContainer.setAdapter(mAdapter);
    }

    private void initListener() {
        mContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CodeNameBean item = mAdapter.getItem(i);
                Intent intent = new Intent();
                // putExtra accepts the bean only because CodeNameBean is Serializable or
                // Parcelable.
                intent.putExtra("data", item);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initData() {
        showWaiting();
        Request request = RequestFactory.Platform.getIndustryList();
        JsonAdapter<JsonArrayHolder<CodeNameBean>> jsonAdapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(
                Types.newParameterizedType(JsonArrayHolder.class, CodeNameBean.class)
        );
        Callback<JsonArrayHolder<CodeNameBean>> callback = new Callback<JsonArrayHolder<CodeNameBean>>(new JsonParser<JsonArrayHolder<CodeNameBean>>(jsonAdapter)) {
            @Override
            public void onFailure(IOException ie) {
                // A failure only hides the indicator and leaves the list as it was.
                hideWaiting();
            }

            @Override
            public void onResponse(JsonArrayHolder<CodeNameBean> res) {
                hideWaiting();
                if (res.isSuccess()) {
                    // Cleared before refilling, so a successful but empty or null result shows an
                    // empty list rather than the old entries.
                    industryList.clear();
                    if (res.getResult() != null && res.getResult().size() > 0) {
                        industryList.addAll(res.getResult());
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }
}
