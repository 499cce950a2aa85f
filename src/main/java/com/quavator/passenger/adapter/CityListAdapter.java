package com.quavator.passenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavator.fycommon.model.CityCodeModel;
import com.quavator.passenger.R;

import java.util.List;

/**
 * 城市列表：每行一个城市名（item_citys）。列表按引用保存，CitysActivity 按字母分组后
 * 依次放入，行号即 mList 下标，所以字母条跳到的位置就是该组第一个城市。
 */
public class CityListAdapter extends BaseAdapter {

    private Context mContext;
    private List<CityCodeModel> mList;

    public CityListAdapter(Context context, List<CityCodeModel> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView nameTv;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_citys, parent, false);
            nameTv = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(nameTv);
        } else {
            nameTv = (TextView) convertView.getTag();
        }
        nameTv.setText(getItem(position).getName());
        return convertView;
    }
}
