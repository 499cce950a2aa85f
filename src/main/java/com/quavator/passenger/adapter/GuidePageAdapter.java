/*
 * Supplies ViewPager pages showing one image each, loaded by Picasso from either a drawable
 * resource id or a string path. Each page stores its data item as its tag, and getItemPosition
 * looks that item up in the current list, so after notifyDataSetChanged pages whose item is still
 * present keep their view while others are rebuilt.
 */
package com.quavator.passenger.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavator.util.DensityUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GuidePageAdapter extends PagerAdapter {

    private List<Object> mDataList;

    public GuidePageAdapter(List<Object> dataList) {
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ImageView v = new ImageView(container.getContext());
        int padding = DensityUtils.dip2px(container.getContext(), 15f);
        v.setPadding(padding, padding, padding, padding);
        v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        Object obj = mDataList.get(position);
        // 读取网络或本地图片，String或Integer
        if (obj instanceof Integer) {
            Picasso.get().load((Integer) obj).into(v);
        } else if (obj instanceof String) {
            Picasso.get().load((String) obj).into(v);
        }

        v.setTag(obj);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((View) object));
    }

    /* 解决notifyDataSetChanged()刷新数据时，重新加载数据问题
     * 获取 列表索引，
     * 如果有索引-》返回新(更新的)索引，返回的索引处的view不会被删除
     * 如果没索引-》删除旧的索引处的view，重建Item */
    @Override
    public int getItemPosition(Object object) {
        Object data = ((View) object).getTag();
        // indexOf compares with equals, so an Integer or String equal to the old item counts as
        // the same page even when it is a new object.
        int index = mDataList.indexOf(data);

        if (index >= 0) {
            return index;
        } else {
            return POSITION_NONE;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
