/*
 * Collects a phone number and name for another passenger, either typed in or picked from past
 * entries, and returns them to the calling screen. onCreate fills both fields from the caller's
 * "data" array, falling back to the logged-in account's own values. For a logged-in user it then
 * fetches a history list whose rows copy into the same fields when tapped. Submit checks the phone
 * and hands both values back with result code 1.
 */
package com.quavator.passenger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quavator.base.BaseActivity;
import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.manager.AccountManager;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.model.httpModel.OutUserModel;
import com.quavator.util.LetToastUtil;
import com.quavator.util.StringUtils;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ForothersActivity extends BaseActivity {
    EditText mobilePhone;
    EditText nameEt;
    ListView lv;
    /**
     * Reused on submit to carry the two-element "data" array back.
     */
    Intent ret = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forothers);
        initView();
        initListener();
        initIntentData();
        initData();
    }

    private void initView() {
        mobilePhone = (EditText) findViewById(R.id.mobilePhone);
        nameEt = (EditText) findViewById(R.id.registerUserName);
        lv = (ListView) findViewById(R.id.container);
        // The adapter maps each row's "mobilePhone" and "name" keys to its tel and name views and
        // reads datas directly, so in-place changes show after notifyDataSetChanged.
        lv.setAdapter(new SimpleAdapter(this, datas, R.layout.item_contact_his, new String[]{"mobilePhone", "name"}, new int[]{R.id.tel, R.id.name}));
    }

    private void initListener() {
        lv.setOnItemClickListener(itemClickListener);
    }

    private void initIntentData() {
        // Index 0 is the phone and index 1 the name. An empty entry falls back to the account's
        // value only when a token exists and user info is loaded; otherwise the field stays blank.
        String[] data = getIntent().getStringArrayExtra("data");
        if (!StringUtils.isEmpty(data[0])) {
            mobilePhone.setText(data[0]);
        } else {
            if (AccountManager.hasToken() && AccountManager.getInstance().getUserInfo() != null)
                mobilePhone.setText(AccountManager.getInstance().getUserInfo().getMobilePhone());
        }
        if (!StringUtils.isEmpty(data[1])) {
            nameEt.setText(data[1]);
        } else {
            if (AccountManager.hasToken() && AccountManager.getInstance().getUserInfo() != null)
                nameEt.setText(AccountManager.getInstance().getUserInfo().getName());
        }
    }

    private void initData() {
        if (AccountManager.getInstance().isLogin()) {
            Request request = RequestFactory.CarLineService.getOutUserHistory();
            final JsonAdapter<JsonHolder<OutUserModel[]>> jsonAdapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(
                    Types.newParameterizedType(JsonHolder.class, OutUserModel[].class)
            );
            Callback<JsonHolder<OutUserModel[]>> callback = new Callback<JsonHolder<OutUserModel[]>>(new JsonParser<JsonHolder<OutUserModel[]>>(jsonAdapter)) {
                @Override
                public void onFailure(IOException ie) {
                }

                @Override
                public void onResponse(JsonHolder<OutUserModel[]> res) {
                    JSONObject ret = null;
                    try {
                        // The parsed response is written back to JSON and read as a JSONObject so
                        // that "result" can become the list-of-maps form the SimpleAdapter uses;
                        // if that fails, ret stays null.
                        ret = new JSONObject(jsonAdapter.toJson(res));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only status 0 replaces the rows; a missing status reads as -1, which leaves
                    // the list unchanged, just as a network failure does.
                    if (ret != null && ret.optInt("status", -1) == 0) {
                        datas.clear();
                        datas.addAll(StringUtils.jaToLm(ret.optJSONArray("result")));
                        ((SimpleAdapter) lv.getAdapter()).notifyDataSetChanged();
                    }
                }
            };
            OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
        }
    }

    List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();

    @Override
    public boolean showData(int index, String... datas) {
        if (super.showData(index, datas)) {
            return true;
        }
        return false;
    }

    @Override
    public void actionClick(View v) {
        super.actionClick(v);
        switch (v.getId()) {
            // submit
            case R.id.forothersBtn:
                String phone = mobilePhone.getText().toString();
                if (!StringUtils.isEmpty(phone)) {
                    // An empty phone passes; a non-empty one must be a 1 followed by exactly ten
                    // digits, so "13800000000" passes while a ten-digit entry shows a toast and
                    // keeps the screen open.
                    if (!StringUtils.regexCheck("^1\\d{10}$", phone)) {
                        LetToastUtil.showToast(this, "请输入正确的手机号码!");
                        return;
                    }
                }
                ret.putExtra("data", new String[]{mobilePhone.getText().toString(), nameEt.getText().toString()});
                // Result code 1 is used here, not RESULT_OK.
                setResult(1, ret);
                finish();
                break;
        }
    }

    /**
     * A tapped row only fills the two fields; nothing is returned until submit.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ((TextView) findViewById(R.id.mobilePhone)).setText(((TextView) view.findViewById(R.id.tel)).getText());
            ((TextView) findViewById(R.id.registerUserName)).setText(((TextView) view.findViewById(R.id.name)).getText());
            return;
        }
    };
}
