/*
 * Fills a ListView with coupon rows from OrderCouponModel entries, reusing convertView and a
 * ButterKnife-bound ViewHolder stored as its tag. For each row, setData splits the model's
 * pipe-separated string into a coupon type and a line name, shows amount and validity period, and
 * enables the row body only while the end date is today or later.
 */
package com.quavator.passenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavator.model.httpModel.OrderCouponModel;
import com.quavator.passenger.R;
import com.quavator.util.DateUtil;
import com.quavator.util.Dlog;
import com.quavator.util.StringUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CouponAdapter extends BaseAdapter{
    private Context mContext;
    private List<OrderCouponModel> mModelList;

    public CouponAdapter(Context context, List<OrderCouponModel> modelList) {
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
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponAdapter.ViewHolder vh;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.item_coupons, null);
            vh = new CouponAdapter.ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = ((CouponAdapter.ViewHolder) convertView.getTag());
        }

        vh.setData(getItem(position));
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.couponMoney)
        TextView mCouponMoney;
        @BindView(R.id.useDate)
        TextView mUseDate;
        @BindView(R.id.couponType)
        TextView mCouponType;
        @BindView(R.id.line_name_tv)
        TextView mLineNameTv;
        @BindView(R.id.item_body_v)
        ViewGroup mItemBodyV;
        private View rootView;

        ViewHolder(View convertView) {
            rootView = convertView;
            ButterKnife.bind(this, convertView);
        }

        public void setData(OrderCouponModel model) {

            // Defaults are written first so that when the block below is skipped a recycled row
            // still loses text from its previous coupon.
            mCouponType.setText("不限");
            mLineNameTv.setText("通用");
            if (!StringUtils.isEmpty(model.getStr())) {
                // With "A | B" the first part becomes the coupon type and the second the line
                // name, each with all whitespace removed, giving "A" and "B"; parts past the
                // second are ignored.
                String[] str = model.getStr().split("\\|");
                if (str != null && str.length > 0) {
                    mCouponType.setText(str[0].replaceAll("\\s", ""));
                    if (str.length > 1) {
                        mLineNameTv.setText(str[1].replaceAll("\\s", ""));
                    }
                } else {
                    mCouponType.setText("不限");
                    mLineNameTv.setText("通用");
                }
            }
            mCouponMoney.setText(model.getCouponMoney()+"");

            mUseDate.setText("有效期"+" "
                    +DateUtil.filterMMss(model.getStartTime())+" "
                    +"至"+" "+ DateUtil.filterMMss(model.getEndTime()));

            // Enabled when the end is later than now or on the same calendar day, so a coupon
            // ending at 00:00 today still counts as valid.
            if (dateIsAfterNow(DateUtil.getCalendar(model.getEndTime()))) {
                mItemBodyV.setEnabled(true);
            } else {
                mItemBodyV.setEnabled(false);
            }
        }

        /**
         * Returns true when date is strictly after now, or when both share year and day of year.
         * An end time of 00:00 checked at 18:00 the same day is not after now, but the day match
         * still returns true.
         */
        private boolean dateIsAfterNow(Calendar date) {
            Calendar now = Calendar.getInstance(Locale.CHINA);
            int aYear = date.get(Calendar.YEAR);
            int bYear = now.get(Calendar.YEAR);
            int aDay = date.get(Calendar.DAY_OF_YEAR);
            int bDay = now.get(Calendar.DAY_OF_YEAR);
            Dlog.e(CouponAdapter.class.getSimpleName(), "---dateA:" + aYear + "-" + aDay);
            Dlog.e(CouponAdapter.class.getSimpleName(), "---dateB:" + bYear + "-" + bDay);

            if (date.after(now)) {
                return true;
            } else if (aYear == bYear && aDay == bDay) {
                return true;
            }

            return false;
        }
    }
}
