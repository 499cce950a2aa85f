/*
 * Base for the order-entry fragments. It holds the OrderManager singleton, the
 * MainFragmentActivity host and the AddOrderModel shared through that manager. mActivity is set in
 * onAttach, set again from the view's context in onViewCreated, and cleared in onDetach.
 * Subclasses override clearData and filterData, and filterData defaults to false, so submission is
 * blocked unless a subclass overrides it.
 */
package com.quavator.passenger.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.quavator.base.BaseFragment;
import com.quavator.manager.OrderManager;
import com.quavator.model.AddOrderModel;
import com.quavator.passenger.MainFragmentActivity;

public class BaseAddOrderFragment extends BaseFragment {

    protected OrderManager mOrderManager;
    protected MainFragmentActivity mActivity;
    protected AddOrderModel mAddOrderModel;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 以视图所在的宿主activity为准
        if (view.getContext() instanceof MainFragmentActivity) {
            this.mActivity = (MainFragmentActivity) view.getContext();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mOrderManager = OrderManager.getInstance();
        if (context instanceof MainFragmentActivity) {
            this.mActivity = (MainFragmentActivity) context;
            // The shared model is only picked up when the host is a MainFragmentActivity. Under
            // any other host it stays null.
            mAddOrderModel = mOrderManager.getAddOrderModel();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The visible hint is kept in step with hide and show calls.
        setUserVisibleHint(!hidden);
    }

    protected void clearData() {
        // Needs an attached fragment, because mActivity is null after onDetach.
        mActivity.clearEndData();
    }

    protected boolean filterData() {
        return false;
    }
}
