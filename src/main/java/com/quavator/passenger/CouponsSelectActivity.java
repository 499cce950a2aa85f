/*
 * Lets the user pick one coupon for an order, or none, and returns the choice to the caller. The
 * list comes from OrderManager's filtered coupons, and the current choice arrives as a
 * COUPON_INDEX extra, with -1 meaning no coupon. The "no coupon" row and each list row the adapter
 * reports through AddListener are registered in a SelectorRadioGroup. Its change listener toggles
 * check marks and reports a new index through changeSelectPosition, which sets the result and
 * closes the screen.
 */
package com.quavator.passenger;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavator.base.BaseActivity;
import com.quavator.manager.OrderManager;
import com.quavator.model.httpModel.OrderCouponModel;
import com.quavator.passenger.adapter.CouponSelectAdapter;
import com.quavator.ui.SelectorRadioGroup;
import com.quavator.ui.SmoothCheckView;

import java.util.ArrayList;
import java.util.List;

public class CouponsSelectActivity extends BaseActivity{
    /**
     * Extra key used both for the incoming current index and for the returned index.
     */
    public static final String COUPON_INDEX="couponIndex";
    @BindView(R.id.coupon_no_check_v)
    SmoothCheckView mCouponNoCheckV;
    @BindView(R.id.coupon_no_v)
    RelativeLayout mCouponNoV;
    @BindView(R.id.list_v)
    ListView mListV;

    private CouponSelectAdapter mAdapter;
    private int couponIndex;
    /**
     * The "no coupon" row is added to this group first, so it is selector 0 and list rows follow
     * it.
     */
    private SelectorRadioGroup mGroup=new SelectorRadioGroup();
    private List<OrderCouponModel> mList=new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons_select);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        // When the extra is absent, -1 is used, so no extra means no coupon is currently chosen.
        couponIndex = getIntent().getIntExtra(COUPON_INDEX,-1);
        // The check view does not take input itself; its state is set by the listener when the
        // group selection changes.
        mCouponNoCheckV.setEnabled(false);
        mGroup.addSelector(mCouponNoV);

        OrderManager orderManager = OrderManager.getInstance();
        if(orderManager.getFilterCoupons()!=null){
            mList.addAll(orderManager.getFilterCoupons());
        }
        mAdapter=new CouponSelectAdapter(this,mList);
        mListV.setAdapter(mAdapter);
        mAdapter.setAddListener(mAddListener);
        initListener();
    }

    private void initListener(){
        mGroup.setSelectListener(new SelectorRadioGroup.SelectListener() {
            @Override
            public void onSelectChanged(final View oldSelectV,final View newSelectV) {
                if(oldSelectV!=null){
                    // List rows carry their ViewHolder as the view tag, which tells them apart
                    // from the "no coupon" row.
                    if(oldSelectV.getTag()!=null&&oldSelectV.getTag() instanceof CouponSelectAdapter.ViewHolder){
                        ((CouponSelectAdapter.ViewHolder)oldSelectV.getTag()).getCouponCheckV().setChecked(false);
                    }else if(oldSelectV==mCouponNoV){
                        mCouponNoCheckV.setChecked(false);
                    }
                }
                if(newSelectV!=null){
                    if(newSelectV.getTag()!=null&&newSelectV.getTag() instanceof CouponSelectAdapter.ViewHolder){
                        ((CouponSelectAdapter.ViewHolder)newSelectV.getTag()).getCouponCheckV().setChecked(true);
                        // The row's index is read from the tag_position tag 300 ms later on
                        // mHandler; if that tag is missing or not an Integer, no result is sent.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Object p = newSelectV.getTag(R.id.tag_position);
                                if(p!=null&&p instanceof Integer){
                                    changeSelectPosition((Integer)p);
                                }
                            }
                        },300);

                    }else if(newSelectV==mCouponNoV){
                        mCouponNoCheckV.setChecked(true);
                        changeSelectPosition(-1);
                    }
                }
            }
        });

        if(couponIndex==-1){
            mGroup.setSelected(mCouponNoV);
        }
    }

    private void changeSelectPosition(int position){
        // Picking the index that is already current sends no result and leaves the screen open,
        // and this includes selecting "no coupon" when couponIndex is -1.
        if(couponIndex==position){
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(COUPON_INDEX,position);
        setResult(RESULT_OK,intent);
        finish();
    }

    private AddListener mAddListener=new AddListener() {
        @Override
        public void add(View v) {
            mGroup.addSelector(v);
            // With the "no coupon" row as selector 0, the group reaches couponIndex + 2 selectors
            // when the (couponIndex + 1)th row view is added; e.g. couponIndex 1 selects the view
            // that makes three selectors.
            if(mGroup.getSelectors().size()==couponIndex+2){
                mGroup.setSelected(v);
            }
        }
    };

    /**
     * Callback through which the adapter hands each row view to this screen so it can join the
     * selection group.
     */
    public interface AddListener{
        void add(View v);
    }

}
