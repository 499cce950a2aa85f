/*
 * Shows the user's saved addresses: a fixed header holds one home slot and one company slot, and a
 * list below holds all other addresses. onCreate fetches the addresses, pull-to-refresh fetches
 * them again, and updateData splits them by address type between the header and the list. Tapping
 * the menu or an empty slot opens AddressActivity for a result, and addressAction remembers which
 * slot the pick is for until onActivityResult sends it to the server through addAddress.
 * Long-pressing a filled slot or a list row asks for confirmation and then calls deleteAddress,
 * whose reply updates the header tags or mAddressModels in place.
 */
package com.quavator.passenger;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavator.base.BaseActivity;
import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.model.httpModel.AddressModel;
import com.quavator.model.httpModel.AddressResult;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.util.LetToastUtil;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 常用地址
 */
public class AddressListActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.mToolbar)
    Toolbar mToolbar;
    @BindView(R.id.action_menu)
    TextView mActionMenu;
    @BindView(R.id.container)
    ListView mListView;
    @BindView(R.id.refresh)
    PullToRefreshLayout mRefresh;

    /**
     * Reads mAddressModels directly, so each change to that list must be followed by
     * notifyDataSetChanged.
     */
    private BaseAdapter mAdapter;
    /**
     * Created by initHeadView during initView; initListener and every later header update rely on
     * it being set.
     */
    private HeadViewHolder mHeadViewHolder;
    /**
     * 待添加地址的类型（普通、家庭或公司）
     */
    private int addressAction;
    /**
     * Holds only addresses whose type is neither 1 nor 2. The adapter shows this same list object,
     * so the list is cleared and refilled rather than replaced.
     */
    private List<AddressModel> mAddressModels = new ArrayList<>();

    /**
     * The only request code passed to startActivityForResult, and also the addressAction value for
     * an ordinary list address.
     */
    public static final int REQUEST_ADDRESS = 201;
    /**
     * 家庭地址
     */
    public static final int REQUEST_HOME_ADDRESS = 202;
    /**
     * 公司地址
     */
    public static final int REQUEST_COMPANY_ADDRESS = 203;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores addressAction before anything else, so a result that arrives after the activity
        // is recreated still goes to the right slot.
        getSavedState(savedInstanceState);
        setContentView(R.layout.activity_addresses);
        // Must run before initView, which uses mListView.
        ButterKnife.bind(this);

        // initView must come before initListener, because initListener reads mHeadViewHolder,
        // which initHeadView creates.
        initView();
        initListener();

        // Either callback in initData hides this waiting indicator.
        showWaiting();
        initData();
    }

    private void getSavedState(Bundle savedInstanceState) {
        // On a first start there is no bundle, so addressAction keeps its default 0, which
        // onActivityResult treats like REQUEST_ADDRESS.
        if (savedInstanceState == null)return;
        addressAction = savedInstanceState.getInt("addressAction");
    }

    private void initView() {
        // The header is added as not selectable before setAdapter. The list then reports header
        // rows at positions below getHeaderViewsCount(), which the item long-click listener skips.
        mListView.addHeaderView(initHeadView(), null, false);

        mAdapter = new ArrayAdapter<AddressModel>(
                this, R.layout.item_my_address, mAddressModels) {
            @NonNull
            @Override
            public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Here position counts only adapter rows and not the header, so it indexes
                // mAddressModels directly.
                AddressModel item = mAddressModels.get(position);
                ((TextView) view.findViewById(R.id.item_address_name)).setText(item.getAddress());
                // The model is stored as the row's tag so the item long-click listener can read it
                // back from the view.
                view.setTag(item);
                return view;
            }
        };
        mListView.setAdapter(mAdapter);
    }

    private void showDeleteDialog(final AddressModel addressModel){
        // A null model, as from an empty header slot, shows no dialog.
        if (addressModel != null) {
            new AlertDialog.Builder(AddressListActivity.this).setTitle("温馨提示")
                    .setMessage("是否删除该地址?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The delete request is sent only after the user confirms; cancelling
                            // just closes the dialog.
                            deleteAddress(addressModel);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }
    private void initListener() {
        mActionMenu.setOnClickListener(this);
        // A short tap opens the picker only for an empty slot (see onClick), while a long press
        // deletes a filled one.
        mHeadViewHolder.mAddressHomeV.setOnClickListener(this);
        mHeadViewHolder.mAddressCompanyV.setOnClickListener(this);
        mHeadViewHolder.mAddressHomeV.setOnLongClickListener(mLongClickListener);
        mHeadViewHolder.mAddressCompanyV.setOnLongClickListener(mLongClickListener);
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                // Header rows are left to mLongClickListener on the slot views.
                if (position < mListView.getHeaderViewsCount()){
                    return false;
                }
                AddressModel item = (AddressModel) view.getTag();
                showDeleteDialog(item);
                // Returns false, so the long press is not reported as consumed.
                return false;
            }
        });
        mRefresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Pull-to-refresh reloads the full address list through initData.
                loadData(true);
            }

            @Override
            public void loadMore() {
                // Ends load-more at once when total is below pageNum * pageSize. Otherwise
                // loadData(false) also just ends it, so no further page is fetched either way.
                if (total < pageNum * pageSize) {
                    mRefresh.finishLoadMore();
                } else {
                    loadData(false);
                }
            }
        });
    }

    private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The tag is the AddressModel set by setAddressData, or null before loading or after a
            // delete; null means the slot is empty and nothing happens.
            AddressModel item = (AddressModel) v.getTag();
            if (item != null) {
                showDeleteDialog(item);
            }
            // Returning true consumes the long press, so the slot does not also receive it as a
            // click.
            return true;
        }
    };

    private void deleteAddress(final AddressModel addressModel) {
        // Hidden again in both the failure and the response callback.
        showWaiting();
        Request request = RequestFactory.User.deleteAddress(addressModel.getId());
        JsonAdapter<JsonHolder<String>> adapter =
                OKHttpClientHelper.getInstance().getMOSHI().adapter(
                        Types.newParameterizedType(JsonHolder.class, String.class));
        Callback<JsonHolder<String>> callback =
                new Callback<JsonHolder<String>>(new JsonParser<>(adapter)) {

                    @Override
                    public void onFailure(IOException e) {
                        hideWaiting();
                    }

                    @Override
                    public void onResponse(JsonHolder<String> response) {
                        hideWaiting();
                        if (response != null && response.isSuccess()) {
                            LetToastUtil.showToast(AddressListActivity.this, "删除成功");
                            // Clears what the deleted address held: type 1 empties the home slot,
                            // type 2 the company slot, and any other type is removed from the list
                            // before it is redrawn. Removing a model that is no longer in
                            // mAddressModels changes nothing.
                            switch (addressModel.getAddressType()) {
                                case 1:
                                    mHeadViewHolder.mAddressHomeV.setTag(null);
                                    mHeadViewHolder.mAddressHomeTv.setText("");
                                    break;
                                case 2:
                                    mHeadViewHolder.mAddressCompanyV.setTag(null);
                                    mHeadViewHolder.mAddressCompanyTv.setText("");
                                    break;
                                default:
                                    mAddressModels.remove(addressModel);
                                    mAdapter.notifyDataSetChanged();
                                    break;
                            }
                        } else {
                            LetToastUtil.showToast(AddressListActivity.this, "删除失败");
                        }
                    }
                };
        // enqueue returns at once, and the waiting indicator stays until one of the callbacks
        // runs.
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_menu:
                toSetAddress(REQUEST_ADDRESS);
                break;
            case R.id.address_home_v:
                // A filled slot ignores short taps; it can only be emptied by a long-press delete
                // and then set again.
                if (mHeadViewHolder.mAddressHomeV.getTag() == null) {
                    toSetAddress(REQUEST_HOME_ADDRESS);
                }
                break;
            case R.id.address_company_v:
                if (mHeadViewHolder.mAddressCompanyV.getTag() == null) {
                    toSetAddress(REQUEST_COMPANY_ADDRESS);
                }
                break;
            default:
                break;
        }
    }

    private void toSetAddress(int action) {
        // The slot is kept in addressAction rather than in the request code, because every pick
        // uses REQUEST_ADDRESS.
        addressAction = action;
        startActivityForResult(
                new Intent(AddressListActivity.this, AddressActivity.class),
                REQUEST_ADDRESS);
    }

    private void setAddressData(AddressModel item) {
        switch (item.getAddressType()) {
            case 1:
                mHeadViewHolder.mAddressHomeV.setTag(item);
                mHeadViewHolder.mAddressHomeTv.setText(item.getAddress());
                break;
            case 2:
                mHeadViewHolder.mAddressCompanyV.setTag(item);
                mHeadViewHolder.mAddressCompanyTv.setText(item.getAddress());
                break;
            default:
                mAddressModels.add(item);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that getSavedState reads back.
        outState.putInt("addressAction", addressAction);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result codes of 1 or more are handled; lower codes return here and leave
        // addressAction unchanged.
        if (resultCode < 1) return;
        if (requestCode == REQUEST_ADDRESS) {
            // The picker's answer is a string array stored under "data"; addAddress reads its
            // elements 1, 2 and 3.
            String[] result = data.getStringArrayExtra("data");
            // Example: tapping the empty company slot sets addressAction to 203, so the result
            // goes to addAddress with REQUEST_COMPANY_ADDRESS. A value of 0 from a first start
            // falls to the default.
            switch (addressAction) {
                case REQUEST_HOME_ADDRESS:
                    addAddress(result, REQUEST_HOME_ADDRESS);
                    break;
                case REQUEST_COMPANY_ADDRESS:
                    addAddress(result, REQUEST_COMPANY_ADDRESS);
                    break;
                default:
                    addAddress(result, REQUEST_ADDRESS);
                    break;
            }
        }
    }

    private void addAddress(String[] result, int addressAction) {
        int addressType;
        // Maps the slot to the server's address type: 202 gives 1 (home), 203 gives 2 (company),
        // and anything else gives 3, which setAddressData puts in the list.
        switch (addressAction) {
            case REQUEST_HOME_ADDRESS:
                addressType = 1;
                break;
            case REQUEST_COMPANY_ADDRESS:
                addressType = 2;
                break;
            default:
                addressType = 3;
                break;
        }
        showWaiting();
        // Passes elements 1, 3 and 2 of the result, in that order, so the array must hold at least
        // four entries.
        Request request = RequestFactory.User.addAddress(
                result[1], addressType,
                result[3], result[2]);
        JsonAdapter<JsonHolder<AddressModel>> adapter =
                OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(
                        JsonHolder.class, AddressModel.class));
        Callback<JsonHolder<AddressModel>> callback =
                new Callback<JsonHolder<AddressModel>>(new JsonParser<>(adapter)) {
                    @Override
                    public void onFailure(IOException e) {
                        hideWaiting();
                    }

                    @Override
                    public void onResponse(JsonHolder<AddressModel> response) {
                        hideWaiting();

                        if (response != null && response.isSuccess()) {
                            AddressModel model = response.getResult();
                            if (model != null) {
                                // Forces the type the user picked onto the returned model, so
                                // setAddressData files it in the chosen slot even if the server
                                // answered with another type.
                                if (model.getAddressType() != addressType) {
                                    model.setAddressType(addressType);
                                }
                                // A new home or company address replaces the text and tag that
                                // slot showed before; any other type is appended to the list.
                                setAddressData(model);
                            }
                        }
                    }
                };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    private View initHeadView() {
        // Inflated with a null parent, because ListView lays out the header itself.
        View header = LayoutInflater.from(this).inflate(R.layout.head_addresses, null);
        // HeadViewHolder binds the four slot views from this header through its generated binding.
        mHeadViewHolder = new HeadViewHolder(header);
        return header;
    }

    private void initData() {
        Request request = RequestFactory.User.getAddresses();
        JsonAdapter<JsonHolder<AddressResult>> adapter =
                OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(
                        JsonHolder.class, AddressResult.class));
        Callback<JsonHolder<AddressResult>> callback =
                new Callback<JsonHolder<AddressResult>>(new JsonParser<>(adapter)) {
                    @Override
                    public void onFailure(IOException e) {
                        hideWaiting();
                        // Both callbacks end the refresh animation, because initData also serves
                        // pull-to-refresh.
                        mRefresh.finishRefresh();
                    }

                    @Override
                    public void onResponse(JsonHolder<AddressResult> response) {
                        hideWaiting();
                        mRefresh.finishRefresh();
                        // A response that lacks the result or its address list leaves the current
                        // display unchanged.
                        if (response != null && response.isSuccess()
                                && response.getResult() != null
                                && response.getResult().getAddress() != null) {
                            List<AddressModel> addresses = response.getResult().getAddress();
                            updateData(addresses);
                        }
                    }
                };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    private void updateData(List<AddressModel> addresses) {
        // Clearing first makes a reload replace the previous data instead of adding to it; the
        // header slots are emptied for the same reason.
        mAddressModels.clear();

        mHeadViewHolder.mAddressHomeV.setTag(null);
        mHeadViewHolder.mAddressHomeTv.setText("");
        mHeadViewHolder.mAddressCompanyV.setTag(null);
        mHeadViewHolder.mAddressCompanyTv.setText("");

        for (int i = 0; i < addresses.size(); i++) {
            // Types 1 and 2 fill header slots through setAddressData, so if two addresses both
            // have type 1, the later one overwrites the earlier in the home slot. Other types go
            // straight into the list, so the adapter is notified only once, after the loop.
            switch (addresses.get(i).getAddressType()) {
                case 1:
                case 2:
                    setAddressData(addresses.get(i));
                    break;
                default:
                    mAddressModels.add(addresses.get(i));
                    break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void loadData(boolean isRefresh){
        // For load-more this only ends the loading state and requests nothing.
        if (isRefresh) initData(); else mRefresh.finishLoadMore();
    }

    /**
     * Its fields are filled by AddressListActivity$HeadViewHolder_ViewBinding when the constructor
     * calls ButterKnife.bind.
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
