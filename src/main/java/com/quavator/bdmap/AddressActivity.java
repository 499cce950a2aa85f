/*
 * Lets the user pick a place, either from live address search results or from a list of past
 * trips, and returns it to the calling screen. Typing in the search box starts a lookup in the
 * current city. showData handles results tagged with the search view's id and fills a list kept in
 * a static field, so those results reappear the next time the screen opens. Tapping a search
 * result decodes its coordinates and replies with code 1. Tapping a past trip replies with
 * RESULT_LINE. A city picker started for result can change the city.
 */
package com.quavator.bdmap;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.quavator.bdmap.util.SearchAddress;
import com.quavator.util.KeybordsUtil;
import com.quavator.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressActivity extends BdmapLocActivity implements View.OnClickListener {
    private EditText search;
    private ListView addressListView;
    private View citySelectV;
    private TextView cancelTv;
    /**
     * Result code for a chosen past trip; a searched point is returned with code 1 instead.
     */
    public final static int RESULT_LINE=2;
    /**
     * Static, so the chosen city carries over to later instances and to setCity calls made before
     * the screen opens.
     */
    private  static  String mCity="武汉市";
    List<Map<String ,Object>> datas=null;
    /**
     * One reply intent, reused by both pick paths.
     */
    Intent ret=new Intent();
    /**
     * Name and address of the last tapped search row, copied into the decoded reply.
     */
    String point ="",point2="";

    private TextView tvCity=null;
    private   static List<Map<String ,Object>> lastdatas =new ArrayList<>();
    private AbstractLatLngDecode mLatLngDecode=new AbstractLatLngDecode() {

        @Override
        public void onDecodeResponse(String... data) {

            // Replaces the first two decoded strings with the row's own name and address. Index 4
            // is taken as the city and shown in the label before the reply is set with code 1 and
            // the screen closes.
            data[0]=point;
            data[1]=point2;
            mCity=data[4];
            TextView tv=(TextView)findViewById(R.id.city);
            tv.setText(mCity);
            ret.putExtra("data",data);
            setResult(1,ret);
            exitAddress();
        }

    };
    AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A tap without a row view does nothing.
            if(view!=null){
                TextView tv=(TextView)view.findViewById(R.id.name);
                point=tv.getText().toString();
                TextView tv2=(TextView)view.findViewById(R.id.address);
                point2=tv2.getText().toString();
                tv=(TextView)view.findViewById(R.id.lng);
                TextView tv3=(TextView)view.findViewById(R.id.lat);
                // LatLng takes latitude first. Both texts must parse as numbers, or Double.valueOf
                // throws. -1 is none of the point sources, so no city code is stored.
                mLatLngDecode.decodePoint(new LatLng(Double.valueOf(tv3.getText().toString()),Double.valueOf(tv.getText().toString())),-1);
            }
        }
    };
    private TextWatcher tw=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit starts a new search in the current city. The search view's id tags the
            // request so that showData can recognise its results.
            SearchAddress.getByText(mCity,s.toString(),"YOUR_BAIDU_MAP_AK",R.id.search,cback);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        String temp=getIntent().getStringExtra("data");
        CITYS=getIntent().getStringExtra("CITYS");
        // Runs before initViews, so the label shows a city passed in by the caller.
        setCity(temp);
        initViews();
        initListener();
    }

    private void initListener() {

        citySelectV.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

    private void exitAddress() {
        // Hides the keyboard only when it is showing, then closes.
        if(KeybordsUtil.isSoftInputShow(this)){
            KeybordsUtil.closeKeybord(search,this);
        }
        finish();
    }

    private void initViews() {
        citySelectV=findViewById(R.id.city_select);
        cancelTv=(TextView) findViewById(R.id.back);
        tvCity=(TextView)findViewById(R.id.city);
        tvCity.setText(mCity);
        search=(EditText)findViewById(R.id.search);
        search.addTextChangedListener(tw);
        addressListView=(ListView)findViewById(R.id.addresss);

        // The adapter is built on the shared static list, so earlier results show at once.
        datas= lastdatas;
        addressListView.setAdapter(new SimpleAdapter(this,datas,R.layout.item_address,
                new String[]{"lng","lat","name","address"},
                new int[]{R.id.lng,R.id.lat,R.id.name,R.id.address}));
        addressListView.setOnItemClickListener(itemClickListener);

        // Past trips arrive as one string that StringUtils.jaToLm turns into row maps. Without it,
        // the history list gets no adapter and lineHide is not made visible here.
        String temp=getIntent().getStringExtra("latelyOrders");
        if(temp!=null){
            ListView lv =(ListView) findViewById(R.id.addresss_his);
            lv.setAdapter(new SimpleAdapter(this,StringUtils.jaToLm(temp),R.layout.item_address_his,
                    new String[]{"startPoint","endPoint","startLng","endLng","startLat","endLat","startAddress","endAddress"},
                    new int[]{R.id.start_point_tv,R.id.endPoint,R.id.startLng,R.id.endLng,R.id.startLat,R.id.endLat,R.id.startAddress,R.id.endAddress}));
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(view!=null){
                        // Eight strings: start name, address, longitude and latitude, then the
                        // same four for the end.
                        String[] datas=new String[8];
                        TextView tv=(TextView)view.findViewById(R.id.start_point_tv);
                        datas[0]=tv.getText().toString();
                        tv=(TextView)view.findViewById(R.id.startAddress);
                        datas[1]=tv.getText().toString();
                        tv=(TextView)view.findViewById(R.id.startLng);
                        datas[2]=tv.getText().toString();
                        tv=(TextView)view.findViewById(R.id.startLat);
                        datas[3]=tv.getText().toString();
                        tv=(TextView)view.findViewById(R.id.endPoint);
                        datas[4]=tv.getText().toString();
                        tv=(TextView)view.findViewById(R.id.endAddress);
                        datas[5]=tv.getText().toString();
                        tv=(TextView)view.findViewById(R.id.endLng);
                        datas[6]=tv.getText().toString();
                        tv=(TextView)view.findViewById(R.id.endLat);
                        datas[7]=tv.getText().toString();
                        ret.putExtra("data",datas);
                        setResult(RESULT_LINE,ret);
                    }
                    // Runs even without a row view, in which case no RESULT_LINE reply was set.
                    finish();
                }
            });
            findViewById(R.id.lineHide).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Values that StringUtils.isEmpty rejects keep the current city.
     */
    public static void setCity(String city){
        if(!StringUtils.isEmpty(city))
            mCity=city;
    }

    @Override
    public boolean showData(int what,String ...data) {

       // A true from the parent means it handled this result, so nothing more is done here.
       if (super.showData(what,data))
           return  true;

       if(what==R.id.search){

           // datas is the same object as the static lastdatas, so clearing and refilling it
           // updates the adapter's list in place, and notifyDataSetChanged redraws it.
           datas.clear();

          datas.addAll(SearchAddress.getAddresss(data[0]));

           ((SimpleAdapter)addressListView.getAdapter()).notifyDataSetChanged();
           lastdatas =datas;
           // Zero results make lineHide visible; one or more hide it.
           if(datas.size()<1){
               findViewById(R.id.lineHide).setVisibility(View.VISIBLE);
           }else
               findViewById(R.id.lineHide).setVisibility(View.GONE);
       }
        // Returns false once past the parent check, including after handling a search result.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores result codes below 1, which include the platform's cancel (0) and OK (-1) codes.
        if(resultCode<1)
            return;
        // 101 is the city picker request started in onClick. Only code 1 with a non-empty city
        // changes mCity and its label.
        if(requestCode==101){
            if(resultCode==1){
                String temp=data.getStringExtra("data");
                if(StringUtils.isEmpty(temp))
                    return;

               mCity=temp;
                TextView tv=(TextView)findViewById(R.id.city);
                tv.setText(mCity);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // city_select opens the picker. back leaves through exitAddress, so the keyboard is closed
        // first.
        if(v.getId()==R.id.city_select){
            Intent intent=new Intent(this,CitysActivity.class);
            startActivityForResult(intent,101);
        }else  if(v.getId()==R.id.back){

            exitAddress();
        }
    }
}
