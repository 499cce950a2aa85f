/*
 * Lets the user search for and pick an address within a city. Each edit of the search box sends a
 * Baidu place search for the current city, and matching results replace the list. Tapping a result
 * that has coordinates returns a five-string array under the "data" extra with result code 1, then
 * closes the screen. The city comes from the starting intent's "data" extra, or from CitysActivity
 * under request code 101, which also reruns the current search. mCity is static, so the last city
 * chosen carries over to the next time the screen opens.
 */
package com.quavator.passenger;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavator.base.BaseActivity;
import com.quavator.bdmap.AbstractLatLngDecode;
import com.quavator.fycommon.adapter.AddressSearchAdapter;
import com.quavator.fycommon.model.BaiduAddressModel;
import com.quavator.fycommon.model.BaiduArrayResults;
import com.quavator.fycommon.model.BaiduLocationModel;
import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.util.KeybordsUtil;
import com.quavator.util.StringUtils;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class AddressActivity extends BaseActivity implements View.OnClickListener{
    public static final int RESULT_LINE = 2;


    /**
     * Default city, used when no non-empty city has been passed in yet.
     */
    private static String mCity = "武汉市";
    private static TextView tvCity;
    private TextView cancelTv;
    private EditText search;
    private List<BaiduAddressModel> searchList = new ArrayList<>();
    private ListView addressListView;
    private AddressSearchAdapter mSearchAdapter;
    private View citySelectV;
    /**
     * One result Intent shared by both ways of returning an address.
     */
    Intent mIntent = new Intent();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        // Runs before initViews because the city label is filled from mCity there; an empty or
        // missing extra keeps the previous static value.
        setCity(getIntent().getStringExtra("data"));
        initViews();
        initListener();
    }

    private void initListener(){
        citySelectV.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

    private void initViews() {
        citySelectV = findViewById(R.id.city_select);
        cancelTv = (TextView) findViewById(R.id.back);
        tvCity = (TextView) findViewById(R.id.city);
        tvCity.setText(mCity);
        search = (EditText) findViewById(R.id.search);
        search.addTextChangedListener(tw);
        addressListView = (ListView) findViewById(R.id.addresss);
        // searchList is changed in place by updateSearch and then announced with
        // notifyDataSetChanged.
        mSearchAdapter = new AddressSearchAdapter(AddressActivity.this, searchList);
        addressListView.setAdapter(mSearchAdapter);
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 选择地址。
                BaiduAddressModel model = searchList.get(position);
                // A suggestion found without coordinates (an area) can't be picked.
                if(model!=null && model.getLocation()!=null) {
                    // Slot order is fixed, and the receiver reads it by index: 0 name, 1 address,
                    // 2 longitude, 3 latitude, 4 city. Coordinates become strings by
                    // concatenation, e.g. a longitude of 114.3 is stored as "114.3".
                    String [] strData = new String[5];
                    BaiduLocationModel location = model.getLocation();

                    strData[0] = model.getName();
                    strData[1] = model.getAddress();
                    strData[2]=location.getLng()+"";
                    strData[3]=location.getLat()+"";
                    strData[4] = mCity;
                    ((TextView) findViewById(R.id.city)).setText(mCity);
                    mIntent.putExtra("data",strData);
                    // Result code 1 is also what onActivityResult below accepts as success from
                    // the city picker.
                    setResult(1, mIntent);
                    exitAddress();
                }
            }
        });
    }

    /**
     * Static, so it changes the city for every instance; null or empty input is ignored.
     */
    public static void setCity(String city) {
        if(StringUtils.isEmpty(city)){
            return;
        }
        mCity = city;
    }
    /**
     * Returns an address array of the same shape as a picked list item, taking the city from slot
     * 4 and then closing the screen.
     */
    private AbstractLatLngDecode mLatLngDecode = new AbstractLatLngDecode() {

        @Override
        public void onDecodeResponse(String[] strData) {
            mCity = strData[4];
            ((TextView)findViewById(R.id.city)).setText(mCity);
            mIntent.putExtra("data", strData);
            setResult(1, mIntent);
            exitAddress();
        }

    };
    private void updateSearch(final String q) {
        // An empty query clears the list without sending any request.
        if(q==null || q.length()<=0){
            searchList.clear();
            mSearchAdapter.notifyDataSetChanged();
            return;
        }
        Request request = RequestFactory.Baidu.searchAddress(mCity, q);
        JsonAdapter<BaiduArrayResults<BaiduAddressModel>> adapter= OKHttpClientHelper.getInstance().getMOSHI()
                .adapter(Types.newParameterizedType(BaiduArrayResults.class,BaiduAddressModel.class));
        Callback<BaiduArrayResults<BaiduAddressModel>> callback=new  Callback<BaiduArrayResults<BaiduAddressModel>>(new JsonParser<BaiduArrayResults<BaiduAddressModel>>(adapter)){
            @Override
            public void onResponse(BaiduArrayResults<BaiduAddressModel> response) {
                // Drops replies to queries that are out of date: if "ab" answers after the text
                // has become "abc", it is ignored, so a slow older reply cannot overwrite newer
                // results.
                if(!q.equals(search.getText().toString())) {
                    return;
                }
                // An unsuccessful response leaves the previous list showing.
                if(response!=null && response.isSuccess()) {
                    List<BaiduAddressModel> results = response.getResults();
                    searchList.clear();
                    if (results != null && results.size() > 0) {
                        searchList.addAll(results);
                    }
                    mSearchAdapter.notifyDataSetChanged();
                }
            }

            // Network failures are ignored, so the list keeps its last results.
            @Override
            public void onFailure(IOException e) {

            }
        };
        OKHttpClientHelper.getBaiduHttpClient().newCall(request).enqueue(callback);
    }
    private TextWatcher tw = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit fires a new request, with no delay or batching; the stale-reply check in
            // updateSearch sorts out the ordering.
            String q = s.toString();
            updateSearch(q);
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity.RESULT_OK is -1 and RESULT_CANCELED is 0, so both end here; only codes of 1 or
        // more go on.
        if(resultCode<1){
            return;
        }
        // 101 is the request code used by openChangeCity.
        if (requestCode == 101 && resultCode == 1) {
            String city = data.getStringExtra("data");
            if(StringUtils.isEmpty(city)){
                return;
            }
            mCity = city;
            ((TextView)findViewById(R.id.city)).setText(mCity);
            // Reruns a non-empty search so that the results match the new city.
            if(!StringUtils.isEmpty(search.getText().toString()))
            { updateSearch(search.getText().toString());}
        }
    }
    /**
     * 退出联想搜索地址界面
     */
    private void exitAddress() {
        // Hides the soft keyboard before finishing, for every exit path.
        if (KeybordsUtil.isSoftInputShow(AddressActivity.this)) {
            KeybordsUtil.closeKeybord(search, AddressActivity.this);
        }
        finish();
    }

    /**
     * 打开城市选择
     */
    private void openChangeCity() {
        Intent intent = new Intent(AddressActivity.this, CitysActivity.class);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.city_select:// 打开城市选择
                openChangeCity();

                break;
            case R.id.back:
                exitAddress();
                break;
        }
    }

}
