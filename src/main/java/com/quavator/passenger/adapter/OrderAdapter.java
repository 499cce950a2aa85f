/*
 * Shows orders in a list whose rows are built in code instead of inflated. createRow lays out a
 * title line of type and state above three single-line texts for time, start and end, and stores
 * these views in a ViewHolder kept as the row tag. getView then fills the holder from the order at
 * that position and reuses recycled rows. Sizes are converted from dp to pixels through
 * DensityUtils when a row is built.
 */
package com.quavator.passenger.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavator.model.httpModel.OrderModel;
import com.quavator.passenger.R;
import com.quavator.util.DensityUtils;

import java.util.List;

/**
 * 我的订单列表。每行：订单类型 + 乘客端状态，出发时间，起点，终点（没有终点的订单不显示终点行）。
 * 行在代码里搭建；列表按引用保存，OrdersListActivity 分页追加后 notifyDataSetChanged。
 */
public class OrderAdapter extends BaseAdapter {

    private Context mContext;
    private List<OrderModel> mList;

    public OrderAdapter(Context context, List<OrderModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public OrderModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createRow(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderModel model = getItem(position);
        holder.typeTv.setText(model.getOrderTypeStr());
        holder.stateTv.setText(model.getStatePassenger());
        holder.timeTv.setText(model.getGoDate());
        // String concatenation would print "null" for a missing start point, so it is replaced by
        // an empty string first.
        holder.startTv.setText("起点：" + nullToEmpty(model.getStartPoint()));
        // Visibility is set on both branches because a recycled row may still be hidden from an
        // earlier order that had no end point.
        if (TextUtils.isEmpty(model.getEndPoint())) {
            holder.endTv.setVisibility(View.GONE);
        } else {
            holder.endTv.setVisibility(View.VISIBLE);
            holder.endTv.setText("终点：" + model.getEndPoint());
        }
        return convertView;
    }

    private View createRow(ViewHolder holder) {
        // Rows get 16dp of padding at the sides and 12dp at the top and bottom, converted to
        // pixels for this screen.
        int padding = DensityUtils.dip2px(mContext, 16f);
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(padding, DensityUtils.dip2px(mContext, 12f), padding, DensityUtils.dip2px(mContext, 12f));
        // The row is a direct list child, so it needs AbsListView layout params.
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 第一行：左边订单类型，右边状态。
        LinearLayout titleLv = new LinearLayout(mContext);
        titleLv.setOrientation(LinearLayout.HORIZONTAL);
        titleLv.setGravity(Gravity.CENTER_VERTICAL);
        holder.typeTv = createText(16f, R.color.text_main);
        // Zero width with weight 1 gives the type text all the space the state text leaves, which
        // pushes the state to the right edge.
        titleLv.addView(holder.typeTv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        holder.stateTv = createText(14f, R.color.colorAccent);
        titleLv.addView(holder.stateTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(titleLv);

        holder.timeTv = createText(14f, R.color.text_lab);
        holder.startTv = createText(14f, R.color.text_body);
        holder.endTv = createText(14f, R.color.text_body);
        int top = DensityUtils.dip2px(mContext, 6f);
        // The three lines share one layout: full width, 6dp above each, one line only, and an
        // ellipsis at the end when the text is too long.
        for (TextView tv : new TextView[]{holder.timeTv, holder.startTv, holder.endTv}) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = top;
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            row.addView(tv, lp);
        }
        return row;
    }

    private TextView createText(float sp, int colorRes) {
        TextView tv = new TextView(mContext);
        // Without a unit, this size is read as sp.
        tv.setTextSize(sp);
        tv.setTextColor(mContext.getResources().getColor(colorRes));
        return tv;
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Holds the five text views that createRow made; getView writes only through these.
     */
    static class ViewHolder {
        TextView typeTv;
        TextView stateTv;
        TextView timeTv;
        TextView startTv;
        TextView endTv;
    }
}
