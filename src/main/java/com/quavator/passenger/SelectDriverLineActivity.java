/*
 * Lists the lines of one driver, fetched from the server, and returns the tapped line to the
 * caller. The driver id comes from the int extra "data"; without it the screen shows a toast and
 * finishes. Pull-to-refresh calls initData again, which fetches the list again and replaces its
 * contents on success. Tapping an item returns its LineAddressModel as the "data" extra with
 * RESULT_OK.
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
import com.quavator.model.httpModel.JsonArrayHolder;
import com.quavator.model.httpModel.LineAddressModel;
import com.quavator.passenger.adapter.LineAdressAdapter;
import com.quavator.util.LetToastUtil;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class SelectDriverLineActivity extends BaseActivity {
    @BindView(R.id.container)
    ListView mContainer;
    @BindView(R.id.refresh)
    PullToRefreshLayout mRefresh;
    private LineAdressAdapter mAdapter;
    /**
     * The same list object is given to the adapter, so it is changed in place and then announced
     * with notifyDataSetChanged.
     */
    private List<LineAddressModel> mList = new ArrayList<>();
    private int driverId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_driver_line_v);
        ButterKnife.bind(this);
        initView();
        initListener();
        // The waiting indicator is shown only for the first load; later refreshes rely on the
        // pull-to-refresh indicator.
        showWaiting();
        initData();
    }

    private void initView() {
        mAdapter = new LineAdressAdapter(this, mList);
        mContainer.setAdapter(mAdapter);
        // Only pull-down refresh is enabled, so the empty loadMore is never reached.
        mRefresh.setCanLoadMore(false);
        mRefresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                initData();
            }

            @Override
            public void loadMore() {

            }
        });
    }

    private void initListener() {
        mContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item leaves the screen open with no result set.
                LineAddressModel model = mAdapter.getItem(position);
                if (model != null) {
                    Intent intent = new Intent();
                    intent.putExtra("data", model);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void initData() {
        // -1 means the extra is missing. The extra is read again on every refresh.
        driverId = getIntent().getIntExtra("data", -1);
        if (driverId == -1) {
            LetToastUtil.showToast(this, "数据有误");
            finish();
            return;
        }
        Request ling = RequestFactory.CarLineService.getDriverLineList(driverId);
        final JsonAdapter<JsonArrayHolder<LineAddressModel>> jsonAdapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonArrayHolder.class, LineAddressModel.class));
        Callback<JsonArrayHolder<LineAddressModel>> callback = new Callback<JsonArrayHolder<LineAddressModel>>(new JsonParser<JsonArrayHolder<LineAddressModel>>(jsonAdapter)) {
            @Override
            public void onFailure(IOException e) {
                LetToastUtil.showToast(SelectDriverLineActivity.this, "网络错误，请稍后重试");
            }

            // Ends both the waiting indicator and the refresh state, which covers the first load
            // and later pull refreshes alike.
            @Override
            public void onFinally() {
                super.onFinally();
                hideWaiting();
                mRefresh.finishRefresh();
            }

            @Override
            public void onResponse(JsonArrayHolder<LineAddressModel> response) {
                // A reply that is not a success keeps the old rows. A success with a null or empty
                // result clears the list to zero rows.
                if (response != null && response.isSuccess()) {
                    mList.clear();
                    if (response.getResult() != null && response.getResult().size() > 0) {
                        mList.addAll(response.getResult());
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        };
        OKHttpClientHelper.getOkHttpClient().newCall(ling).enqueue(callback);
    }
}
