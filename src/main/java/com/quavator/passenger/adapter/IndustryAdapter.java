/*
 * Lists industry entries as plain rows, one TextView per CodeNameBean showing its name. Rows are
 * built in code on first use and then recycled through convertView, so a reused row only has its
 * text replaced.
 */
package com.quavator.passenger.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavator.model.httpModel.CodeNameBean;
import com.quavator.passenger.R;
import com.quavator.util.DensityUtils;

import java.util.List;

public class IndustryAdapter extends BaseAdapter{

    private Context mContext;
    private List<CodeNameBean> mBeanList;

    public IndustryAdapter(Context context, @NonNull List<CodeNameBean> beanList) {
        mContext = context;
        mBeanList = beanList;
    }

    @Override
    public int getCount() {
        return mBeanList.size();
    }

    @Override
    public CodeNameBean getItem(int position) {
        return mBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView == null) {
            tv = new TextView(mContext);
            tv.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // Height is fixed at 45dp converted to pixels, 135px on a 3x screen, with a 16dp left
            // padding.
            tv.setHeight(DensityUtils.dip2px(mContext, 45));
            tv.setPadding(DensityUtils.dip2px(mContext, 16), 0, 0, 0);
            tv.setTextColor(mContext.getResources().getColor(R.color.text_body));
            tv.setTextSize(16);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            convertView = tv;
        } else {
            // Reused rows are always TextViews because this adapter creates no other view type.
            tv = ((TextView) convertView);
        }

        CodeNameBean bean = getItem(position);
        tv.setText(bean.getName());

        return convertView;
    }
}
