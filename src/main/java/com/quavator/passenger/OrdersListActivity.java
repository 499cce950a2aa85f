/*
 * Shows a paged list of orders fetched with RequestFactory.User.getMyOrders inside a
 * pull-to-refresh ListView. loadData is the one fetch path: a refresh resets to page one and
 * replaces mModelList, while a load-more asks for the next page and appends it. Both then notify
 * the adapter built over that same list. Paging uses the pageNum, pageSize and total fields
 * inherited from BaseActivity, which the refresh listener and the response callback both read and
 * change. An EventBus subscription, registered in onCreate and removed in onDestroy, reloads from
 * page one, and so does any non-cancelled result from a started activity.
 */
package com.quavator.passenger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavator.base.BaseActivity;
import com.quavator.fycommon.enums.OrdersStateEnum;
import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.message.OrderNoticeEvent;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.model.httpModel.OrderModel;
import com.quavator.model.httpModel.PageOrderModel;
import com.quavator.passenger.adapter.OrderAdapter;
import com.quavator.util.LetToastUtil;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrdersListActivity extends BaseActivity {

    /**
     * Set in onPause: the index of the first visible row and the top pixel offset of its view.
     */
    int listPosition;
    int top;

    private Toolbar mToolbar;

    private PullToRefreshLayout mRefreshLayout;
    private ListView mListView;
    private OrderAdapter mAdapter;
    /**
     * Handed to OrderAdapter at creation; loadData changes it only in place with clear and addAll,
     * then calls notifyDataSetChanged.
     */
    private List<OrderModel> mModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        initView();


        // Both callback branches of loadData hide this indicator again.
        showWaiting();
        // regEvenBus checks isRegistered first, so a repeated call does not register this
        // subscriber twice.
        regEvenBus();
        loadData(true);
    }

    /**
     * Runs on the main thread, so it may touch the views. Any non-null OrderNoticeEvent reloads
     * from page one and drops pages appended by load-more.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrder(OrderNoticeEvent event) {
        if (null != event)
            loadData(true);
    }

    private void regEvenBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unRegEvenBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from calling updateOrder on this activity after its
        // views are gone.
        unRegEvenBus();
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.mToolbar);
        mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh);
        mListView = (ListView) mRefreshLayout.findViewById(R.id.container);
        mAdapter = new OrderAdapter(this, mModelList);
        mListView.setAdapter(mAdapter);
        mRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                loadData(true);
            }

            @Override
            public void loadMore() {
                // Example: with pageSize 10, pageNum 2 and total 15, 15 < 20, so no request is
                // made and only the load-more spinner is stopped. With total 20, a third page is
                // requested.
                if (total < pageNum * pageSize) {
                    mRefreshLayout.finishLoadMore();
                } else {
                    loadData(false);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderModel model = mAdapter.getItem(position);

                // Rows whose getStatePassenger text contains "取消", or whose state equals any of
                // the three cancel values of OrdersStateEnum, open nothing when tapped.
                if (model.getStatePassenger().contains("取消")) {
                    return;
                } else {
                    if (model.getState() == OrdersStateEnum.DRIVER_CANCEL.getValue() ||
                            model.getState() == OrdersStateEnum.REGISTERUSER_CANCEL.getValue() ||
                            model.getState() == OrdersStateEnum.MANAGER_CANCEL.getValue())
                        return;
                }


                Intent orderDetails = new Intent(OrdersListActivity.this, OrderDetailsActivity.class);
                orderDetails.putExtra("data", model);
                // Request code 108 makes onActivityResult reload the list when the details screen
                // returns a non-cancelled result.
                startActivityForResult(orderDetails, 108);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        listPosition = mListView.getFirstVisiblePosition();
        View v = mListView.getChildAt(0);
        // When the list has no child views, the offset falls back to 0.
        top = (v == null) ? 0 : (v.getTop());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled result returns without reloading. Codes 106 and 108 both show the
        // indicator and reload page one, and other codes are ignored.
        if (resultCode == RESULT_CANCELED)
            return;
        if (requestCode == 106) {
            showWaiting();
            loadData(true);
        } else if (requestCode == 108) {
            showWaiting();
            loadData(true);
        }
    }

    @Override
    public boolean showData(int showTarget, String... strings) {
        // Adds nothing to BaseActivity's handling and returns false whenever the base class does
        // not claim the target.
        if (super.showData(showTarget, strings)) return true;


        return false;
    }


    private OKHttpClientHelper getClientHelp() {
        return OKHttpClientHelper.getInstance();
    }


    private void loadData(final boolean refresh) {
        // pageNum changes before the request is built, so the request carries the new page number.
        // A failed load-more rolls the change back in onFailure.
        if (refresh)
            pageNum = 1;
        else
            pageNum++;

        Request request = RequestFactory.User.getMyOrders(pageSize,pageNum);
        // Moshi needs a parameterized Type for the generic JsonHolder<PageOrderModel> envelope,
        // because a class literal cannot express it.
        JsonAdapter<JsonHolder<PageOrderModel>> jsonAdapter = getClientHelp().getMOSHI().adapter(Types.newParameterizedType(JsonHolder.class,PageOrderModel.class));

        Callback<JsonHolder<PageOrderModel>> responseCallback = new Callback<JsonHolder<PageOrderModel>>(new JsonParser<JsonHolder<PageOrderModel>>(jsonAdapter)) {
            @Override
            public void onFailure(IOException e) {
                hideWaiting();
                if (refresh) {
                    mRefreshLayout.finishRefresh();
                } else {
                    // Undoes the increment so the next load-more asks for the same page. Example:
                    // a failed request for page 3 sets pageNum back to 2, and the retry asks for 3
                    // again.
                    pageNum--;
                    mRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onResponse(JsonHolder<PageOrderModel> response) {
                hideWaiting();
                if (refresh)
                    mRefreshLayout.finishRefresh();
                else
                    mRefreshLayout.finishLoadMore();
                // The spinners are stopped before this check, so a null response still ends the
                // refresh or load-more animation.
                if (response == null)
                    return;
                if (response.isSuccess()) {
                    if (refresh) {
                        mModelList.clear();
                        // total is read only on refresh. Load-more pages keep the count from the
                        // latest first-page response.
                        total = response.getResult().getTotal();
                    }
                    mModelList.addAll(response.getResult().getRows());
                    mAdapter.notifyDataSetChanged();


                    // Example: with pageSize 10, pageNum 3 and total 25, 30 >= 25 turns load-more
                    // off. With total 40 it stays on.
                    if (pageNum * pageSize >= total) {
                        mRefreshLayout.setCanLoadMore(false);
                    } else {
                        mRefreshLayout.setCanLoadMore(true);
                    }
                } else {
                    LetToastUtil.showLongToast(OrdersListActivity.this, response.getMessage());
                }
            }
        };

        // enqueue returns at once; the outcome arrives later through responseCallback's onFailure
        // or onResponse.
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(responseCallback);
    }
}
