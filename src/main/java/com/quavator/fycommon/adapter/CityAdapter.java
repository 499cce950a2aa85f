/*
 * Supplies a list of city entries to an Android list-style view, drawing each row as a single line
 * of text showing the entry's name. The count and item lookups read straight from the list handed
 * to the constructor. getView builds a padded, vertically centred TextView only when no recycled
 * row is offered, and otherwise reuses the recycled one before setting its text.
 */
package com.quavator.fycommon.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavator.fycommon.R;
import com.quavator.fycommon.model.CityCodeModel;
import com.quavator.util.DensityUtils;

import java.util.List;

public class CityAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list object itself is stored, so a null list makes getCount throw.
     */
    private List<CityCodeModel> mList;

    public CityAdapter(Context mContext, List<CityCodeModel> mList){
        this.mContext = mContext;
        this.mList = mList;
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
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret = convertView;
        TextView tv;
        if (null == ret) {
            tv = new TextView(mContext);
            tv.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            tv.setHeight((DensityUtils.dip2px(mContext, 45f)));
            tv.setPadding(DensityUtils.dip2px(mContext, 16f), 0, 0, 0);
            tv.setTextColor(mContext.getResources().getColor(R.color.text_body));
            tv.setTextSize(16f);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            ret = tv;
        } else {
            // The cast holds because every row this adapter hands out is the TextView built above.
            tv = (TextView) ret;
        }

        tv.setText(getItem(position).getName());

        return ret;
    }
}
