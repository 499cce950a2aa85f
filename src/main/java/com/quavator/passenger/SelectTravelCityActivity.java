/*
 * First step of a two-screen choice. It lists the cities passed in as the serializable "data"
 * extra, and a tap opens SelectTravelPointActivity with that city. When the next screen returns
 * RESULT_OK, its result intent is passed back unchanged and this screen finishes too. A missing or
 * empty list shows a toast and closes the screen. Pull refresh and load more are both turned off,
 * since the data only ever comes from the intent.
 */
package com.quavator.passenger;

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
import com.quavator.fycommon.adapter.CityAdapter;
import com.quavator.fycommon.model.CityCodeModel;
import com.quavator.util.LetToastUtil;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectTravelCityActivity extends BaseActivity {

    @BindView(R.id.container)
    ListView mContainer;
    @BindView(R.id.refresh)
    PullToRefreshLayout mRefresh;
    @BindView(R.id.title)
    TextView mTitle;
    private CityAdapter mAdapter;
    private List<CityCodeModel> mModels = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_v);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        mTitle.setText("请选择城市");
        mAdapter = new CityAdapter(this, mModels);
        mContainer.setAdapter(mAdapter);
        mContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityCodeModel item = mAdapter.getItem(position);
                Intent i = new Intent(SelectTravelCityActivity.this, SelectTravelPointActivity.class);
                i.putExtra("data", item);
                // The request code is 110. onActivityResult does not check the request code; it
                // looks only at the result code.
                startActivityForResult(i, 110);
            }
        });
        mRefresh.setCanRefresh(false);
        mRefresh.setCanLoadMore(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancel on the next screen, keeps this list open so
        // another city can be picked.
        if (RESULT_OK == resultCode) {
            setResult(resultCode, data);
            finish();
        }
    }

    private void initData() {
        // The cast assumes the extra is an ArrayList of CityCodeModel; a different serializable
        // type would throw ClassCastException here.
        ArrayList<CityCodeModel> list = (ArrayList<CityCodeModel>) getIntent().getSerializableExtra("data");
        if (list == null || list.size() == 0) {
            LetToastUtil.showLongToast(this, "数据有误");
            finish();
            return;
        }
        // The models are copied into the list the adapter holds, and the adapter is then told to
        // redraw.
        mModels.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

}
