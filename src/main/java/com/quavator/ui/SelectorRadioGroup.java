package com.quavator.ui;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Radio-group behaviour for any views, without being a view itself: of the views added, at most
 * one is selected (View.setSelected). A click on an added view selects it, unless the caller later
 * gives the view its own click listener. Every selection is reported to the listener with the
 * previous and the new view (the previous may be null); clearSelected is not.
 */
public class SelectorRadioGroup {

    public interface SelectListener {
        void onSelectChanged(View oldSelector, View newSelector);
    }

    private final List<View> mSelectors = new ArrayList<>();
    private View mSelectedView;
    private SelectListener mSelectListener;

    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setSelected(v);
        }
    };

    /**
     * A view already in the group is not added twice.
     */
    public void addSelector(View view) {
        if (view == null || mSelectors.contains(view)) {
            return;
        }
        mSelectors.add(view);
        view.setOnClickListener(mClickListener);
    }

    public List<View> getSelectors() {
        return mSelectors;
    }

    /**
     * Selects view and deselects the previous one. Selecting the view that is already selected,
     * null, or a view not in the group changes nothing.
     */
    public void setSelected(View view) {
        if (view == null || view == mSelectedView || !mSelectors.contains(view)) {
            return;
        }
        View old = mSelectedView;
        if (old != null) {
            old.setSelected(false);
        }
        view.setSelected(true);
        mSelectedView = view;
        if (mSelectListener != null) {
            mSelectListener.onSelectChanged(old, view);
        }
    }

    /**
     * Leaves no view selected, without telling the listener: it is a reset (the car-type form empties
     * its list of cars first, which the listener reads).
     */
    public void clearSelected() {
        View old = mSelectedView;
        if (old == null) {
            return;
        }
        old.setSelected(false);
        mSelectedView = null;
    }

    /**
     * Removes every view from the group, with the click listener the group gave it.
     */
    public void clearSelectors() {
        for (View view : mSelectors) {
            view.setOnClickListener(null);
        }
        mSelectors.clear();
        clearSelected();
    }

    public void setSelectListener(SelectListener listener) {
        mSelectListener = listener;
    }
}
