/*
 * Supplies a ViewPager with one page per city service entry, each page a TextView built in code
 * with centered black 24sp text. A page is added to the container when created and removed when
 * destroyed, and the view itself is the page's key object.
 */
package com.quavator.passenger.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavator.model.httpModel.CityServiceModel;

import java.util.List;

public class AddOrderPageAdapter extends PagerAdapter {

    /**
     * Only the size of this list is read; it is held by reference, so changes to it show once the
     * pager is notified.
     */
    private List<CityServiceModel> mServices;

    public AddOrderPageAdapter(List<CityServiceModel> services) {
        mServices = services;
    }

    @Override
    public int getCount() {
        return mServices.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        TextView v = new TextView(container.getContext());
        v.setGravity(Gravity.CENTER);
        v.setTextColor(Color.BLACK);
        v.setTextSize(24f);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(((View) object));
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
