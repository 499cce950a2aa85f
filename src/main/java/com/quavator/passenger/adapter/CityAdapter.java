/*
 * Feeds a list of CityCodeModel entries to a list widget, one line of text per entry showing its
 * name. Rows are built in code rather than inflated from a layout, and a recycled row is cast back
 * to TextView and reused.
 */
package com.quavator.passenger.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.panosdk.plugin.indoor.util.ScreenUtils;
import com.quavator.model.httpModel.CityCodeModel;
import com.quavator.passenger.R;

import java.util.List;

public class CityAdapter extends BaseAdapter {
    private Context mContext;
    private List<CityCodeModel> mList;

    public CityAdapter(Context context, List<CityCodeModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CityCodeModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an entry only while the list
        // keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        // A new row is styled once here: 45dp tall with 16dp left padding, converted to pixels for
        // the screen density. A recycled row keeps that styling and only gets new text.
        if (convertView == null) {
            tv = new TextView(mContext);
            tv.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            tv.setHeight(ScreenUtils.dip2px(45, mContext));
            tv.setPadding(ScreenUtils.dip2px(16, mContext), 0, 0, 0);
            tv.setTextColor(mContext.getResources().getColor(R.color.text_body));
            tv.setTextSize(16);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            convertView = tv;
        } else {
            tv = (TextView) convertView;
        }
        tv.setText(getItem(position).getName());
        return convertView;
    }
}
