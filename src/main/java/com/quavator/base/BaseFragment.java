package com.quavator.base;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments. TAG is the simple class name, which is also the tag the fragment is
 * added under; mContext is the host context from onAttach.
 */
public class BaseFragment extends Fragment {

    public final String TAG = getClass().getSimpleName();

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
