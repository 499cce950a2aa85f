/*
 * Shows the user's saved addresses as a list, with a header row for the home and company
 * addresses, filled from one asynchronous request. onCreateView binds views, then initView builds
 * the header and the adapter, and it shows a waiting indicator before initData enqueues the
 * request. The callback hides the indicator, ends any refresh and passes the address list to
 * updateData. updateData sends type 1 and 2 entries to the header and all others to the list.
 * mAddressModels is the list the adapter reads, so it is changed in place and followed by
 * notifyDataSetChanged.
 */
package com.quavator.passenger.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quavator.base.BaseActivity;
import com.quavator.base.BaseFragment;
import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.model.httpModel.AddressModel;
import com.quavator.model.httpModel.AddressResult;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.passenger.R;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MyAddressFragment extends BaseFragment implements View.OnClickListener {
    private BaseActivity mActivity;
    private HeadViewHolder mHeadViewHolder;
    /**
     * This same instance backs the ArrayAdapter; it must be cleared and refilled, never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<AddressModel> mAddressModels = new ArrayList<>();
    private BaseAdapter mAdapter;

    @BindView(R.id.container)
    ListView mListView;
    @BindView(R.id.refresh)
    PullToRefreshLayout mRefresh;
    Unbinder unbinder;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_address, null);
        unbinder = ButterKnife.bind(this, view);
        mActivity = (BaseActivity) getActivity();

        // initView has to run before initData because updateData writes into mHeadViewHolder and
        // mAdapter, which initView creates.
        initView();

        this.mActivity.showWaiting();
        initData();

        return view;
    }

    private void initView() {
        // The header is added before setAdapter. The adapter's own positions start at 0 for the
        // first non-header row, which is why getView can index mAddressModels directly.
        mListView.addHeaderView(initHeadView());
        mAdapter = new ArrayAdapter<AddressModel>(getActivity(), R.layout.item_my_address, mAddressModels) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // super.getView inflates or reuses the row and fills it from toString; the text is
                // then overwritten with the address string.
                View view = super.getView(position, convertView, parent);

                AddressModel address = mAddressModels.get(position);
                TextView textView = (TextView) view.findViewById(R.id.item_address_name);
                textView.setText(address.getAddress());
                // The row keeps its model in the tag so click code can recover it without indexing
                // the list.
                view.setTag(address);
                return view;
            }
        };
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        // The header containers hold the AddressModel set by setAddressData, or null when no
        // address of that type was returned.
        switch (view.getId()) {
            case R.id.address_home_v:
                AddressModel addressHome = (AddressModel) mHeadViewHolder.mAddressHomeV.getTag();
                break;
            case R.id.address_company_v:
                AddressModel addressCompany = (AddressModel) mHeadViewHolder.mAddressCompanyV.getTag();
                break;
        }
    }

    private void initData() {
        Request request = RequestFactory.User.getAddresses();

        Moshi MOSHI = OKHttpClientHelper.getInstance().getMOSHI();
        JsonAdapter<JsonHolder<AddressResult>> jsonAdapter = MOSHI.adapter(Types.newParameterizedType(JsonHolder.class, AddressResult.class));
        Callback<JsonHolder<AddressResult>> callback = new Callback<JsonHolder<AddressResult>>(new JsonParser<>(jsonAdapter)) {
            @Override
            public void onFailure(IOException e) {
                mActivity.hideWaiting();
                // mRefresh becomes null once onDestroyView unbinds, so a response arriving after
                // the view is gone stops here, after the indicator has been hidden.
                if (mRefresh == null) {
                    return;
                }
                mRefresh.finishRefresh();
            }

            @Override
            public void onResponse(JsonHolder<AddressResult> result) {
                mActivity.hideWaiting();
                if (mRefresh == null) {
                    return;
                }
                mRefresh.finishRefresh();
                // If any level of the response is missing or not successful, the current list and
                // header are left unchanged.
                if (result == null || !result.isSuccess() || result.getResult() == null || result.getResult().getAddress() == null) {
                    return;
                }
                List<AddressModel> addressResults = result.getResult().getAddress();

                updateData(addressResults);
            }
        };

        OkHttpClient client = OKHttpClientHelper.getOkHttpClient();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Clears the list and both header slots, then distributes the entries. Example: types [1, 3,
     * 2, 3] give home = first entry, company = third, and two rows in the list. A second type 1
     * entry would overwrite the first in the header.
     */
    private void updateData(List<AddressModel> results) {
        mAddressModels.clear();
        mHeadViewHolder.mAddressHomeV.setTag(null);
        mHeadViewHolder.mAddressHomeTv.setText("");
        mHeadViewHolder.mAddressCompanyV.setTag(null);
        mHeadViewHolder.mAddressCompanyTv.setText("");

        for (int i = 0; i < results.size(); i++) {
            switch (results.get(i).getAddressType()) {
                case 1:
                case 2:
                    setAddressData(results.get(i));
                    break;
                default:
                    mAddressModels.add(results.get(i));
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    private void setAddressData(AddressModel address) {
        switch (address.getAddressType()) {
            case 1:
                mHeadViewHolder.mAddressHomeV.setTag(address);
                mHeadViewHolder.mAddressHomeTv.setText(address.getAddress());
                break;
            case 2:
                mHeadViewHolder.mAddressCompanyV.setTag(address);
                mHeadViewHolder.mAddressCompanyTv.setText(address.getAddress());
                break;
            default:
                mAddressModels.add(address);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Only pull-to-refresh fetches again; load-more is closed at once without a request.
     */
    private void loadData(boolean isPullRefresh) {
        if (isPullRefresh) {
            initData();
        } else {
            mRefresh.finishLoadMore();
        }
    }

    private View initHeadView() {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_addresses, null);
        mHeadViewHolder = new HeadViewHolder(headView);

        return headView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls mListView and mRefresh, which the request callback checks before
        // touching the views.
        unbinder.unbind();
    }

    /**
     * Static so it holds no fragment reference; its fields are filled in the constructor from the
     * header view.
     */
    static class HeadViewHolder {
        @BindView(R.id.address_home_tv)
        TextView mAddressHomeTv;
        @BindView(R.id.address_home_v)
        LinearLayout mAddressHomeV;
        @BindView(R.id.address_company_tv)
        TextView mAddressCompanyTv;
        @BindView(R.id.address_company_v)
        LinearLayout mAddressCompanyV;

        HeadViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
