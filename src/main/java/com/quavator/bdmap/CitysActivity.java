/*
 * Lets the user pick a city name from a list fetched over the network and narrowed by a search
 * box, then returns the picked name to the caller. onCreate binds the list to dis, attaches the
 * text watcher and requests the list. showData stores the reply in origin and reruns the filter,
 * which copies matching entries from origin into dis.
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

import com.quavator.fycommon.base.SuperActivity;
import com.quavator.util.AsynNetUtils;
import com.quavator.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CitysActivity extends SuperActivity {

    ListView mListView;
    /**
     * Backing list handed to the SimpleAdapter. It must be cleared and refilled in place, because
     * the adapter keeps this instance and would not see a list assigned in its place.
     */
    List<Map<String, Object>> dis = new ArrayList<>();
    /**
     * Full city list from the last good reply; the filter reads from it and never changes it.
     */
    List<Map<String, Object>> origin = new ArrayList<>();
    Intent ret = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citys);

        mListView = (ListView) findViewById(R.id.citys);
        mListView.setAdapter(new SimpleAdapter(this, dis, R.layout.item_citys, new String[]{"name"}, new int[]{R.id.name}));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) {
                    TextView tv = (TextView) view.findViewById(R.id.name);
                    // Returns the row's shown name under "data" with result code 1, then closes.
                    ret.putExtra("data", tv.getText().toString());
                    setResult(1, ret);
                    finish();
                }
            }
        });

        EditText search = (EditText) findViewById(R.id.search);
        search.addTextChangedListener(tw);
        // Tags the request with R.id.citys, the same value showData matches on.
        AsynNetUtils.get(R.id.citys, BdmapLocActivity.CITYS, cback);
    }

    /**
     * Set up with the object itself, so it already exists when onCreate registers it.
     */
    private TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            dis.clear();
            String temp = s.toString();
            if (StringUtils.isEmpty(temp)) {
                dis.addAll(origin);
            } else {
                int len = origin.size();
                for (int i = 0; i < len; i++) {
                    String tmp = (String) origin.get(i).get("name");
                    // A case-sensitive substring test: typing "an" keeps "Nanjing" and "Xi'an" but
                    // drops "Beijing", and "nan" would not match "Nanjing". Entries without a name
                    // are skipped.
                    if (!StringUtils.isEmpty(tmp) && tmp.indexOf(temp) > -1) {
                        dis.add(origin.get(i));
                    }
                }
            }
            ((SimpleAdapter) mListView.getAdapter()).notifyDataSetChanged();
        }
    };

    @Override
    public boolean showData(int what, String... data) {
        if (super.showData(what, data)) {
            return true;
        }
        JSONObject json = StringUtils.toJSONObject(data[0]);
        if (what == R.id.citys) {
            // A missing status defaults to -1, so only an explicit 0 replaces the list; otherwise
            // the previous list and filter result stay.
            if (json.optInt("status", -1) == 0) {
                origin = StringUtils.jaToLm(json.optJSONArray("result"));
                // Refilled in place through the current filter, not assigned, for the reason given on dis.
                tw.afterTextChanged(((EditText) findViewById(R.id.search)).getText());
            }
        }
        return false;
    }

}
