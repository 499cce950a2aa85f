/*
 * Shows the user's coupons as a paged list with pull-to-refresh and load-more. A refresh requests
 * page 1 and replaces the list, and load-more requests the next page and appends to it. Both go
 * through loadData, which sends an asynchronous request whose callback updates the shared list,
 * the total count and the adapter. The paging state pageNum, pageSize and total is not declared
 * here, so it comes from the superclass; pageNum is advanced before each request and moved back
 * when a load-more fails.
 */
package com.quavator.passenger;

import android.os.Bundle;
import android.widget.ListView;

import com.quavator.base.BaseActivity;
import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.model.httpModel.OrderCouponModel;
import com.quavator.model.httpModel.PageCouponModel;
import com.quavator.passenger.adapter.CouponAdapter;
import com.quavator.util.LetToastUtil;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class CouponsActivity extends BaseActivity{
    private ListView mListView;
    private PullToRefreshLayout mRefreshLayout;
    private CouponAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so callbacks change it in place and then call
     * notifyDataSetChanged rather than replacing it.
     */
    private List<OrderCouponModel> mModelList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        // The views and adapter must exist before loadData, because its callbacks finish the
        // refresh layout and notify the adapter.
        initView();
        initActionBar();
        // The waiting indicator is hidden in both the failure and the response callback of the
        // first load.
        showWaiting();
        loadData(true);
    }

    private void initActionBar() {
    }

    private void initView() {
        mRefreshLayout= (PullToRefreshLayout) findViewById(R.id.refresh);
        mListView=(ListView)mRefreshLayout.findViewById(R.id.container);
        mAdapter=new CouponAdapter(this,mModelList);
        mListView.setAdapter(mAdapter);
        mRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                loadData(true);
            }

            @Override
            public void loadMore() {
                // Stops when the pages already requested cover the total, e.g. total 25, pageNum
                // 3, pageSize 10 gives 25 < 30, so no page 4 is requested and the spinner is
                // closed at once.
                if(total<pageNum*pageSize){
                    mRefreshLayout.finishLoadMore();
                    return;
                }
                loadData(false);
            }
        });
    }

    @Override
    public boolean showData(int respondId, String... param) {
        if(super.showData(respondId, param)){
            return true;
        }
        return false;
    }

    /**
     * isRefresh decides the page number, which spinner is finished and whether the list is cleared
     * on success.
     */
    private void loadData(final boolean isRefresh){
        if(isRefresh){
            pageNum = 1;
        }else{
            pageNum++;
        }
        Request request= RequestFactory.User.getMyCoupon(pageSize,pageNum);
        // The response is a generic JsonHolder wrapping a PageCouponModel, so the parameterized
        // type is built explicitly for Moshi to create a matching adapter.
        Type type= Types.newParameterizedType(JsonHolder.class,PageCouponModel.class);
        JsonAdapter<JsonHolder<PageCouponModel>> orderAdapter= OKHttpClientHelper.getInstance().getMOSHI().adapter(type);
        Callback<JsonHolder<PageCouponModel>> call=new Callback<JsonHolder<PageCouponModel>>(new JsonParser(orderAdapter)) {
            @Override
            public void onFailure(IOException e) {
                hideWaiting();
                if(isRefresh){
                    mRefreshLayout.finishRefresh();
                }else{
                    // Rolls back the increment made before the request, so the next load-more asks
                    // for the same page again.
                    pageNum--;
                    mRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onResponse(JsonHolder<PageCouponModel> response) {
                hideWaiting();
                if(response!=null){
                    if(response.isSuccess()){
                        if(isRefresh){
                            // The list is cleared only once a refresh succeeds, so rows stay on
                            // screen when a refresh fails.
                            mModelList.clear();
                            if(response.getResult()!=null){
                                // Total is only updated on refresh, so load-more pages are
                                // compared against the count from the last successful first page.
                                total=response.getResult().getTotal();
                            }
                            mRefreshLayout.finishRefresh();
                        }else{
                            mRefreshLayout.finishLoadMore();
                        }
                        if(response.getResult()!=null){
                            mModelList.addAll(response.getResult().getRows());
                        }
                        // Load-more is turned off once every row is held, e.g. total 25 with 10 +
                        // 10 + 5 rows loaded gives 25 >= 25.
                        if(mModelList.size()>=total){
                            mRefreshLayout.setCanLoadMore(false);
                        }else{
                            mRefreshLayout.setCanLoadMore(true);
                        }
                        mAdapter.notifyDataSetChanged();
                    }else{
                        LetToastUtil.showLongToast(CouponsActivity.this,response.getMessage());
                        if(isRefresh){
                            mRefreshLayout.finishRefresh();
                        }else{
                            // A rejected load-more also rolls the page number back after the
                            // server message is shown.
                            pageNum--;
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }
            }

        };
        // enqueue runs the request off the main thread, and the callbacks above handle the result.
        final Call c = OKHttpClientHelper.getOkHttpClient().newCall(request);
        c.enqueue(call);
    }
}
