/*
 * Feeds a selectable coupon list: each row is inflated once, bound through a ButterKnife
 * ViewHolder kept as the view's tag, and filled from an OrderCouponModel. After binding, the row
 * carries its position under R.id.tag_position and is handed to the activity's AddListener when
 * one is set, and the row's check view is disabled. The holder keeps the bound model so getModel
 * returns the coupon currently shown.
 */
package com.quavator.passenger.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavator.model.httpModel.OrderCouponModel;
import com.quavator.passenger.CouponsSelectActivity;
import com.quavator.passenger.R;
import com.quavator.ui.SmoothCheckView;

import java.util.List;

public class CouponSelectAdapter extends BaseAdapter{

    private Context mContext;
    private List<OrderCouponModel> mModelList;
    /**
     * Optional; set through setAddListener, and while null rows are not reported.
     */
    private CouponsSelectActivity.AddListener mAddListener;

    public CouponSelectAdapter(Context context, @NonNull List<OrderCouponModel> modelList) {
        mContext = context;
        mModelList = modelList;
    }

    @Override
    public int getCount() {
        return mModelList.size();
    }

    @Override
    public OrderCouponModel getItem(int position) {
        return mModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.item_order_coupon_v, null);
            vh = new ViewHolder(convertView);
            vh.getCouponCheckV().setEnabled(false); // 不能点击,由parent全权处理属性
            convertView.setTag(vh);
        } else {
            vh = ((ViewHolder) convertView.getTag());
        }

        vh.setData(getItem(position));

        // Set on every call because a recycled row must report its current position, not the one
        // it was created for.
        vh.rootView.setTag(R.id.tag_position, position);

        if (mAddListener != null) {
            // Runs on each getView call, so the same recycled row can reach the listener many
            // times.
            mAddListener.add(convertView);
        }

        return convertView;
    }

    public void setAddListener(CouponsSelectActivity.AddListener listener) {
        mAddListener = listener;
    }

    /**
     * Public and static so code outside the adapter can take the holder from a row's tag and reach
     * its check view and model.
     */
    public static class ViewHolder {

        @BindView(R.id.coupon_money_tv)
        TextView mCouponMoneyTv;
        @BindView(R.id.coupon_service_type)
        TextView mCouponServiceType;
        @BindView(R.id.line_name_tv)
        TextView mLineNameTv;
        @BindView(R.id.coupon_type)
        TextView mCouponType;
        @BindView(R.id.coupon_time)
        TextView mCouponTime;
        @BindView(R.id.coupon_check_v)
        SmoothCheckView mCouponCheckV;
        private View rootView;
        /**
         * Replaced on every setData, so it matches the row's current content.
         */
        private OrderCouponModel mModel;

        public SmoothCheckView getCouponCheckV() {
            return mCouponCheckV;
        }

        ViewHolder(View convertView) {
            rootView = convertView;
            ButterKnife.bind(this, convertView);
        }

        public void setData(OrderCouponModel model) {

            mModel = model;
            mCouponMoneyTv.setText(String.valueOf(model.getCouponMoney()));
            // Unlike CouponAdapter, getStr must be non-null here. The parts are service type, line
            // name and coupon type: "A|B|C" fills all three, while "A" sets only the service type
            // and clears the other two.
            // A separator-only string such as "||" gives an empty array and the defaults.
            String[] str = model.getStr().split("\\|");
            if (str != null && str.length > 0) {
                mCouponServiceType.setText(str[0].replaceAll("\\s", ""));
                if (str.length > 1) {
                    mLineNameTv.setText(str[1].replaceAll("\\s", ""));
                } else {
                    mLineNameTv.setText("");
                }
                if (str.length > 2) {
                    mCouponType.setText(str[2].replaceAll("\\s", ""));
                } else {
                    mCouponType.setText("");
                }
            } else {
                mCouponType.setText(model.getOrderTypeStr());
                mLineNameTv.setText("通用");
            }

            // Every " 00:00" is removed, so whole-day bounds show without a time while any other
            // time, such as " 08:30", stays.
            String start = model.getStartTime().replace(" 00:00", "");
            String end = model.getEndTime().replace(" 00:00", "");
            mCouponTime.setText("有效期" + " " + start + "-" + end);
        }

        /**
         * Returns the model from the latest setData call.
         */
        public OrderCouponModel getModel() {
            return mModel;
        }
    }
}
