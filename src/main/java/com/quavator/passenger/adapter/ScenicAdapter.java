/*
 * Lists scenic spots as plain text rows, showing each model's name. Rows are TextViews built in
 * code on first use and reused when the list recycles them, so only the text changes on each bind.
 */
package com.quavator.passenger.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.panosdk.plugin.indoor.util.ScreenUtils;
import com.quavator.model.httpModel.ScenicModel;
import com.quavator.passenger.R;

import java.util.List;

public class ScenicAdapter extends BaseAdapter {
    private Context mContext;
    private List<ScenicModel> mList;

    public ScenicAdapter(Context context, List<ScenicModel> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // The list must not be null, because its size is read directly.
        return mList.size();
    }

    @Override
    public ScenicModel getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView;
        if (view == null) {
            textView = new TextView(mContext);
            textView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // Sizes are given in density-independent units and converted to pixels: rows are 45 dp
            // tall with a 16 dp left inset. The text size of 16 uses setTextSize's default unit,
            // scaled pixels.
            textView.setHeight(ScreenUtils.dip2px(45, mContext));
            textView.setPadding(ScreenUtils.dip2px(16, mContext), 0, 0, 0);
            textView.setTextColor(mContext.getResources().getColor(R.color.text_body));
            textView.setTextSize(16);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            view = textView;
        } else {
            textView = (TextView) view;
        }
        // Runs for new and recycled rows alike, so a reused TextView never keeps an earlier name.
        textView.setText(getItem(i).getName());
        return view;
    }
}
