/*
 * Builds ViewPager pages from the car-type card layout, one per entry in the list, of which only
 * the size is read. Each page gets a ViewHolder stored as its tag that locates the name and image
 * views, and the page view itself is the key object matched in isViewFromObject.
 */
package com.quavator.passenger.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavator.passenger.R;

import java.util.ArrayList;
import java.util.List;

public class CarTypePageAdapter extends PagerAdapter {

    private List<String> mList;
    private List<View> mViews = new ArrayList<>(5);

    public CarTypePageAdapter(@NonNull List<String> list) {
        mList = list;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        LayoutInflater inflater = LayoutInflater.from(container.getContext());


        // Inflated with a null parent, so the container supplies default layout params when the
        // view is added.
        View view = inflater.inflate(R.layout.item_car_type_page_v, null);
        ViewHolder vh = new ViewHolder(view);

        // Keeping the holder as the tag lets later code reach the card's views from the page view
        // alone.
        view.setTag(vh);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        container.removeView(((View) object));
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    static class ViewHolder {
        private TextView mCarNameTv;
        private ImageView mCarImgIv;

        ViewHolder(View v) {
            mCarNameTv = (TextView) v.findViewById(R.id.car_name_tv);
            mCarImgIv = (ImageView) v.findViewById(R.id.car_img_iv);
        }
    }

}
