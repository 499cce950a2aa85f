/*
 * Feeds a list with one row per line address. getView inflates item_address_his only when no
 * recycled row is given, caches its four text views in a ViewHolder stored as the row's tag, and
 * fills them from the model at that position. The list is kept by reference, so its size and
 * contents are read afresh on each call.
 */
package com.quavator.passenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavator.model.httpModel.LineAddressModel;
import com.quavator.passenger.R;

import java.util.List;

/**
 * 司机线路列表：每行是一条线路的起点和终点（item_address_his 的起终点两栏），
 * 城市写在 start_point_tv / endPoint，区县写在 startAddress / endAddress。
 */
public class LineAdressAdapter extends BaseAdapter {

    private Context mContext;
    private List<LineAddressModel> mList;

    public LineAdressAdapter(Context context, List<LineAddressModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public LineAddressModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated. A recycled row already carries its holder in the tag,
        // which saves the four lookups.
        if (convertView == null) {
            // Passing parent with attachToRoot false keeps the item's layout params and leaves
            // adding the row to the list itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_address_his, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LineAddressModel model = getItem(position);
        holder.startCityTv.setText(model.getStartCity());
        holder.startDistrictTv.setText(model.getStartDistrict());
        holder.endCityTv.setText(model.getEndCity());
        holder.endDistrictTv.setText(model.getEndDistrict());
        return convertView;
    }

    static class ViewHolder {
        TextView startCityTv;
        TextView startDistrictTv;
        TextView endCityTv;
        TextView endDistrictTv;

        ViewHolder(View view) {
            startCityTv = (TextView) view.findViewById(R.id.start_point_tv);
            startDistrictTv = (TextView) view.findViewById(R.id.startAddress);
            endCityTv = (TextView) view.findViewById(R.id.endPoint);
            endDistrictTv = (TextView) view.findViewById(R.id.endAddress);
        }
    }
}
