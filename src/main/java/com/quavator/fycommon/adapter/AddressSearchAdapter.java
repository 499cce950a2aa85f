/*
 * Binds place search results to list rows with the view-holder pattern. getView inflates
 * item_address only when no recycled row is given, caches its four TextViews in a ViewHolder
 * stored as the row's tag, and rewrites every field on each call, so a recycled row never keeps
 * the previous place's text. Count and items are read from the shared list on every call.
 */
package com.quavator.fycommon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavator.fycommon.R;
import com.quavator.fycommon.model.BaiduAddressModel;
import com.quavator.fycommon.model.BaiduLocationModel;

import java.util.List;

/**
 * 地址联想搜索结果列表：每行显示地点名称和详细地址（item_address），经纬度也写进行内
 * 的 lng/lat 两个文本。列表按引用保存，调用方原地 clear/addAll 后再 notifyDataSetChanged。
 */
public class AddressSearchAdapter extends BaseAdapter {

    private Context mContext;
    private List<BaiduAddressModel> mList;

    public AddressSearchAdapter(Context mContext, List<BaiduAddressModel> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public BaiduAddressModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            // Passing parent with attachToRoot false applies the layout's own LayoutParams without
            // adding the row to the list yet.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_address, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BaiduAddressModel model = getItem(position);
        holder.nameTv.setText(model.getName());
        holder.addressTv.setText(model.getAddress());
        // 搜索结果里个别地点没有坐标，这时经纬度留空。
        BaiduLocationModel location = model.getLocation();
        // Concatenation renders the double through Double.toString, so a value of 116.0 shows as
        // 116.0 with its trailing zero.
        holder.lngTv.setText(location == null ? "" : location.getLng() + "");
        holder.latTv.setText(location == null ? "" : location.getLat() + "");
        return convertView;
    }

    static class ViewHolder {
        TextView nameTv;
        TextView addressTv;
        TextView lngTv;
        TextView latTv;

        ViewHolder(View view) {
            nameTv = (TextView) view.findViewById(R.id.name);
            addressTv = (TextView) view.findViewById(R.id.address);
            lngTv = (TextView) view.findViewById(R.id.lng);
            latTv = (TextView) view.findViewById(R.id.lat);
        }
    }
}
