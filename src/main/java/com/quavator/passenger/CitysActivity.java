/*
 * Shows a city picker loaded from the server as letter groups, flattened into one ListView with a
 * tappable letter index beside it. initData sorts the groups by letter, appends their cities to
 * the list and records where each group starts, building the index text one letter per line. A
 * touch on the index maps its y position to a line and scrolls the list to that group's first
 * city, showing the letter in a floating tag. Tapping a city returns its name as the "data" extra
 * with result code 1 and finishes.
 */
package com.quavator.passenger;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavator.base.BaseActivity;
import com.quavator.fycommon.model.CityCodeModel;
import com.quavator.fycommon.model.LetterCityListModel;
import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.model.httpModel.JsonArrayHolder;
import com.quavator.passenger.adapter.CityListAdapter;
import com.quavator.util.Dlog;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class CitysActivity extends BaseActivity {


    private ListView mListView;

    private CityListAdapter mAdapter;

    /**
     * Backing list shared with the adapter; it is appended in place and never replaced, so
     * notifyDataSetChanged sees the new rows.
     */
    private List<CityCodeModel> mList = new ArrayList<>();

    /**
     * Reused as the result intent for the tapped city.
     */
    Intent mIntent = new Intent();

    private TextView mLetterListV;

    private List<CityCodeModel> allList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citys);
        mListView = (ListView) findViewById(R.id.citys);
        mLetterListV = (TextView) findViewById(R.id.letter_list_v);
        mLetterTagTv = (TextView) findViewById(R.id.letter_tag_tv);
        mAdapter = new CityListAdapter(this, mList);
        mListView.setAdapter(mAdapter);

        initListener();
        initData();
    }


    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (null != view) {
                    // The position indexes mList directly, since the adapter shows that list one
                    // row per city with no separate header rows.
                    mIntent.putExtra("data", mList.get(i).getName());
                    setResult(1, mIntent);
                    finish();
                }
            }
        });

        mLetterListV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        float y = event.getY();
                        // Maps the touch to a line of the index text. With lineHeight 40 and y
                        // 130, index is 3, the fourth letter. Until lineHeight is set, a positive
                        // y divided by 0 gives Infinity, which casts to Integer.MAX_VALUE and
                        // fails the range check.
                        int index = (int) (y / lineHeight);
                        Dlog.e(TAG, "---action:" + event.getAction() + ", y:" + y + ", index:" + index);
                        if (index >= 0 && index < indexList.size()) {
                            // Only changes the selection when the finger crosses into a different
                            // letter, so moving within one line does not re-scroll the list.
                            if (index != lastIndex) {
                                lastIndex = index;
                                int titlePoint = indexList.get(index);
                                mLetterTagTv.setText(letterMap.get(titlePoint));
                                mListView.setSelection(titlePoint);
                            }
                            mLetterTagTv.setVisibility(View.VISIBLE);
                        } else {
                            mLetterTagTv.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        mLetterTagTv.setVisibility(View.GONE);
                        break;
                }
                return false;
            }
        });

    }

    /**
     * indexList holds each group's starting position in the flat list, in index-text order;
     * letterMap maps that same position to its letter.
     */
    private List<Integer> indexList = new ArrayList<>();
    private Map<Integer, String> letterMap = new LinkedHashMap<>();
    private TextView mLetterTagTv;
    private int lastIndex;

    /**
     * Stays 0 until the first focus change reads the index view's line height; later focus changes
     * keep the first value.
     */
    private int lineHeight;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (lineHeight == 0) {
            lineHeight = mLetterListV.getLineHeight();
        }
    }

    private void initData() {

        showWaiting();

        Request request = RequestFactory.Platform.getCities();

        ParameterizedType type = Types.newParameterizedType(JsonArrayHolder.class, LetterCityListModel.class);
        JsonAdapter<JsonArrayHolder<LetterCityListModel>> adapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(type);

        Callback callback = new Callback<JsonArrayHolder<LetterCityListModel>>(new JsonParser(adapter)) {
            @Override
            public void onFailure(IOException e) {
                hideWaiting();
            }

            @Override
            public void onResponse(JsonArrayHolder<LetterCityListModel> holder) {

                hideWaiting();

                // An empty or failed reply leaves the list and the index empty.
                if (holder.isSuccess() && null != holder.getResult() && holder.getResult().size() > 0) {
                    List<LetterCityListModel> cities = holder.getResult();
                    // Orders groups by plain String comparison of their letters, so the list and
                    // the index text share one order.
                    Collections.sort(cities, new Comparator<LetterCityListModel>() {
                        @Override
                        public int compare(LetterCityListModel letterCityListModel, LetterCityListModel t1) {
                            return letterCityListModel.getLetter().compareTo(t1.getLetter());
                        }
                    });

                    allList = new ArrayList<>();
                    int pos = 0;
                    mLetterListV.setText("");
                    indexList.clear();
                    letterMap.clear();
                    int k = 0;
                    StringBuilder sb = new StringBuilder();
                    for (LetterCityListModel letterCityListModel : cities) {
                        // Groups with no cities get no index line and no position entry, which
                        // keeps every indexList entry pointing at a real row.
                        if (null == letterCityListModel || null == letterCityListModel.getCitys() || letterCityListModel.getCitys().size() <= 0) {
                            continue;
                        }
                        // Flags the first city of each group; all other cities keep their existing
                        // flag.
                        letterCityListModel.getCitys().get(0).setTop(true);
                        indexList.add(pos);
                        letterMap.put(pos, letterCityListModel.getLetter());
                        if (k == 0) {
                            sb.append(letterCityListModel.getLetter());
                        } else {
                            sb.append("\n").append(letterCityListModel.getLetter());
                        }
                        allList.addAll(letterCityListModel.getCitys());
                        // Advances by the group size. Groups A with 3 cities and B with 2 give
                        // indexList [0, 3], letterMap {0: A, 3: B} and the index text "A\nB".
                        pos += letterCityListModel.getCitys().size();
                        k++;
                    }

                    mLetterListV.setText(sb.toString());
                    mList.addAll(allList);
                    // Starts the tag with the first group's letter so it is correct before any
                    // touch.
                    mLetterTagTv.setText(letterMap.get(0));
                    mAdapter.notifyDataSetChanged();
                }
            }
        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

}
