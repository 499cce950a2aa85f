/*
 * Shows a horizontal strip of car-type cards, mapping each integer type id to a label and
 * drawable. Card width and edge margins come from the RecyclerView's width at holder creation and
 * are reused during binding, so the outer cards can sit centered. Each bind offers the card to the
 * optional AddCarListener; the card at position 0 loads in full color and is reported as selected,
 * while the others get a color filter. A static lookup maps an id to a drawable for callers
 * outside the list.
 */
package com.quavator.passenger.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavator.passenger.R;
import com.quavator.util.DensityUtils;
import com.quavator.util.image.ColorFilterTransformation;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CarTypeAdapter extends RecyclerView.Adapter<CarTypeAdapter.ItemViewHolder> {

    /**
     * Type ids as stored in carTypeList; CAR_ID_TAXI has no case in onBindViewHolder and goes to
     * its default branch.
     */
    public static final int CAR_ID_FAST = 1;
    public static final int CAR_ID_BUSINESS = 2;
    public static final int CAR_ID_COMFORT = 3;
    public static final int CAR_ID_TAXI = 4;
    public static final int CAR_ID_LUXURY = 5;

    private List<Integer> carTypeList;
    private Context mContext;
    /**
     * Both are recomputed in onCreateViewHolder from the current RecyclerView width, and
     * onBindViewHolder reads margin, so binding uses the width from the latest holder creation.
     */
    private int itemWidth;
    private int margin;
    private RecyclerView mRecyclerView;

    public CarTypeAdapter(Context context, RecyclerView rv, List<Integer> carTypes) {
        this.mContext = context;
        this.mRecyclerView = rv;
        this.carTypeList = carTypes;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_car_type_page_v, parent, false);
        // getWidth is 0 before layout, so these sizes rely on the RecyclerView being measured
        // before its first holder is created.
        int width = mRecyclerView.getWidth();
        // Width W/2 + 20dp with margin W/4 - 10dp puts an outer card's center at margin +
        // itemWidth/2 = W/2. For W = 1080px at 3x density: itemWidth = 540 + 60 = 600, margin =
        // 270 - 30 = 240, center at 240 + 300 = 540.
        itemWidth = (width / 2) + DensityUtils.dip2px(mContext, 20);
        margin = (width / 2) / 2 - DensityUtils.dip2px(mContext, 10);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = itemWidth;
        v.setLayoutParams(lp);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        holder.getRootView().setTag(position);

        int src = 0;
        // Unknown ids, including CAR_ID_TAXI, get the car_fast image and an empty label.
        switch (carTypeList.get(position)) {
            case CAR_ID_FAST:
                holder.getCarNameTv().setText("快车");
                src = R.drawable.car_fast;
                break;
            case CAR_ID_BUSINESS:
                src = R.drawable.car_business;
                holder.getCarNameTv().setText("商务车");
                break;
            case CAR_ID_COMFORT:
                src = R.drawable.car_comfort;
                holder.getCarNameTv().setText("舒适型");
                break;
            case CAR_ID_LUXURY:
                src = R.drawable.car_luxury;
                holder.getCarNameTv().setText("豪华型");
                break;
            default:
                src = R.drawable.car_fast;
                holder.getCarNameTv().setText("");
                break;
        }

        // Runs on every bind, so a recycled view is reported again each time it is rebound.
        if (mAddCarListener != null) {
            mAddCarListener.addCarType(holder.getRootView());
        }

        if (position == 0) { // 第一个载入彩色图片, 设置进度选中状态
            Picasso.get().load(src).into(holder.getCarImgIv());
            if (mAddCarListener != null) {
                mAddCarListener.setSelected(holder.getRootView());
            }
        } else {
            // 载入灰度转换后的图片
            ColorFilterTransformation transformation = new ColorFilterTransformation(0x99FFFFFF);
            Picasso.get().load(src).transform(transformation).into(holder.getCarImgIv());
        }

        // Every branch sets margins, zero for middle cards included, because a recycled holder
        // keeps the margins of its previous position. A lone card gets the margin on both sides;
        // otherwise only the outer edges do, letting the first and last cards reach the center.
        if (carTypeList.size() == 1) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.getRootView().getLayoutParams();
            params.setMargins(margin, 0, margin, 0);
        } else if (position == 0) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.getRootView().getLayoutParams();
            params.setMargins(margin, 0, 0, 0);
        } else if (position == carTypeList.size() - 1) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.getRootView().getLayoutParams();
            params.setMargins(0, 0, margin, 0);
        } else {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.getRootView().getLayoutParams();
            params.setMargins(0, 0, 0, 0);
        }

        holder.getRootView().setId(position);
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Reset on every bind so a recycled card that was first before no longer shows as
        // selected.
        holder.getRootView().setSelected(position == 0);
    }


    @Override
    public int getItemCount() {
        return carTypeList.size();
    }

    /**
     * Optional; when null, binding skips both callbacks.
     */
    private AddCarListener mAddCarListener;

    public void setAddCarListener(AddCarListener l) {
        mAddCarListener = l;
    }

    /**
     * addCarType receives every bound card's root view; setSelected receives only the card at
     * position 0.
     */
    public interface AddCarListener {
        void addCarType(View view);

        void setSelected(View view);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(ItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }


    /**
     * Unlike onBindViewHolder, the fallback here is car_comfort, so CAR_ID_FAST and CAR_ID_TAXI
     * both resolve to the comfort drawable.
     */
    public static int getCarResourceById(int carId) {
        int src = 0;
        switch (carId) {
            case CAR_ID_BUSINESS:
                src = R.drawable.car_business;
                break;
            case CAR_ID_COMFORT:
                src = R.drawable.car_comfort;
                break;
            case CAR_ID_LUXURY:
                src = R.drawable.car_luxury;
                break;
            default:
                src = R.drawable.car_comfort;
                break;
        }
        return src;
    }

    /**
     * Looks up the name and image views once per inflated card so binding does not repeat
     * findViewById.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView mCarNameTv;
        private ImageView mCarImgIv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            mCarNameTv = (TextView) itemView.findViewById(R.id.car_name_tv);
            mCarImgIv = (ImageView) itemView.findViewById(R.id.car_img_iv);
        }

        public ImageView getCarImgIv() {
            return mCarImgIv;
        }

        public TextView getCarNameTv() {
            return mCarNameTv;
        }

        public View getRootView() {
            return rootView;
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
