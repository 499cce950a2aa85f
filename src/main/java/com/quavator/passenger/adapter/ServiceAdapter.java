/*
 * Lists the city's available services as rows with an icon and a label. Each row's views are
 * looked up once and kept in a holder stored as the row's tag, so recycled rows skip the lookups.
 * setService then picks the icon and the label from the module id.
 */
package com.quavator.passenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavator.fycommon.enums.OrdersTypeEnum;
import com.quavator.model.httpModel.CityServiceModel;
import com.quavator.passenger.R;

import java.util.List;

/**
 * 可选项目
 */
public class ServiceAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference and never copied, so the count follows the caller's list.
     */
    private List<CityServiceModel> mServiceList;

    public ServiceAdapter(Context context, List<CityServiceModel> list) {
        mContext = context;
        mServiceList = list;
    }

    @Override
    public int getCount() {
        return mServiceList.size();
    }

    @Override
    public CityServiceModel getItem(int i) {
        return mServiceList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are simply positions, so they do not stay stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflating with no parent means the layout root's own layout parameters are ignored,
            // and the list gives the row default parameters instead.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_all_service, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Binding happens on every call, for new and recycled rows alike, so each row reflects its
        // current item.
        holder.setService(getItem(i));
        return view;
    }

    static class ViewHolder {
        private ImageView mCarImgIv;
        private TextView mNameTv;

        ViewHolder(View view) {
            mCarImgIv = view.findViewById(R.id.car_img_iv);
            mNameTv = view.findViewById(R.id.name_tv);
        }

        /**
         * Maps the module id to an icon and a label for the five known order types. An id that
         * matches none of them clears both views, so a recycled row does not keep what it showed
         * before.
         */
        public void setService(CityServiceModel moduleModel) {
            if (moduleModel.getModuleId() == OrdersTypeEnum.OUTSIDE_CHARTERED.value) {
                mCarImgIv.setImageResource(R.drawable.service_cjcx);
                mNameTv.setText("城际出行");
            } else if (moduleModel.getModuleId() == OrdersTypeEnum.INSIDE.value) {
                mCarImgIv.setImageResource(R.drawable.service_cncx);
                mNameTv.setText("城内出行");
            } else if (moduleModel.getModuleId() == OrdersTypeEnum.BUSINESS.value) {
                mCarImgIv.setImageResource(R.drawable.service_business);
                mNameTv.setText("公务专车");
            } else if (moduleModel.getModuleId() == OrdersTypeEnum.TRAVEL.value) {
                mCarImgIv.setImageResource(R.drawable.service_travel);
                mNameTv.setText("旅游用车");
            }else if (moduleModel.getModuleId() == OrdersTypeEnum.TAXI.value) {
                mCarImgIv.setImageResource(R.drawable.service_taxi);
                mNameTv.setText("出租车");
            } else {
                mCarImgIv.setImageDrawable(null);
                mNameTv.setText("");
            }
        }
    }
}
