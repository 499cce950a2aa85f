/*
 * Supplies a pager with one full-size image page per ad model, each an ImageView built in code
 * rather than inflated. Each page's ImageView carries its model as its tag, and getItemPosition
 * reads that tag back to find where the model now sits in the list, so the pager can keep, move or
 * drop the page after a data change. An optional listener hears about taps on a page and about
 * each image that finished loading. It can be set at any time, because both callbacks read the
 * field only when they fire.
 */
package com.quavator.passenger.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavator.model.httpModel.MainAdModel;
import com.quavator.util.image.ImageLoadHelper;
import com.squareup.picasso.Callback;

import java.util.List;

public class MainAdPageAdapter extends PagerAdapter {
    /**
     * Held by reference and not copied. A null list makes the pager report zero pages.
     */
    private List<MainAdModel> mDataList;
    /**
     * May stay null. Every callback checks it first, and a failed image load reports nothing to
     * it.
     */
    private ImageLoadListener mLoadListener;


    public void setLoadListener(ImageLoadListener mLoadListener) {
        this.mLoadListener = mLoadListener;
    }

    public MainAdPageAdapter(List<MainAdModel> dataList) {
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final MainAdModel item = mDataList.get(position);
        imageView.setTag(item);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mLoadListener != null){
                    mLoadListener.onImageClick(item);
                }
            }
        });
        ImageLoadHelper.loadPublicImage(item.getPic(), imageView, new Callback() {
            @Override
            public void onSuccess() {
                if(mLoadListener != null){
                    // The position passed is the one the page was created for, captured when
                    // instantiateItem ran.
                    mLoadListener.onImageLoadSuccess(position);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // The lookup goes through the list's indexOf, so it relies on the model's equals. A model
        // still present reports its current index, and a model that is gone yields POSITION_NONE,
        // which makes the pager destroy that page.
        MainAdModel tag = (MainAdModel) ((ImageView) object).getTag();
        int index = mDataList.indexOf(tag);
        if (index >= 0) {
            return index;
        }
        return POSITION_NONE;
    }


    public interface ImageLoadListener {
        void onImageClick(MainAdModel item);

        void onImageLoadSuccess(int position);
    }
}
