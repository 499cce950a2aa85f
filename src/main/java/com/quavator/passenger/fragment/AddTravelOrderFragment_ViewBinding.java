/*
 * Binds the travel-order form's views from an inflated layout into an AddTravelOrderFragment's
 * fields and sends clicks on ten of them to the fragment's single onViewClicked handler. The
 * constructor looks up each required view by id and casts it to the field's widget type. For each
 * clickable view it also keeps a private reference so the listener can be removed later. unbind
 * must follow the constructor exactly once: it nulls the fragment's fields, detaches every
 * listener and clears target, so a second call throws.
 */
package com.quavator.passenger.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavator.passenger.R;

public class AddTravelOrderFragment_ViewBinding<T extends AddTravelOrderFragment> implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind nulls it, which also marks the bindings as
     * cleared.
     */
    protected T target;

    /**
     * These ten private references to the clickable views let unbind detach the listeners after
     * the fragment's own fields have already been set to null.
     */
    private View startTimeLvView;
    private View startPointLvView;
    private View endPointLvView;
    private View requireLvView;
    private View forOthersLvView;
    private View submitBtnView;
    private View returnTimeLvView;
    private View empNumLvView;
    private View clearReturnBtnView;
    private View ticketVView;

    /**
     * source is the root of the inflated layout. findRequiredView throws if an id is not found,
     * and castView throws if the view has the wrong type, so a layout missing any of these ids
     * fails here rather than later with a null field.
     */
    @UiThread
    public AddTravelOrderFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Reused as scratch for each clickable view, so each one is also copied to its own field
        // before view is overwritten.
        View view;
        target.mStartTimeTv = Utils.findRequiredViewAsType(source, R.id.start_time_tv, "field 'mStartTimeTv'", TextView.class);
        // Clickable views are fetched as plain View first so the same reference can be cast for
        // the field and kept for the listener; the message names both the field and the method, so
        // an error explains both uses.
        view = Utils.findRequiredView(source, R.id.start_time_lv, "field 'mStartTimeLv' and method 'onViewClicked'");
        target.mStartTimeLv = Utils.castView(view, R.id.start_time_lv, "field 'mStartTimeLv'", LinearLayout.class);
        startTimeLvView = view;
        // ButterKnife's debouncing listener drops a click that arrives before the previous click's
        // reset has run, so a quick double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every clickable view shares this handler, so the fragment must tell them apart
                // by the id of v.
                target.onViewClicked(v);
            }
        });
        target.mStartPointTv = Utils.findRequiredViewAsType(source, R.id.start_point_tv, "field 'mStartPointTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.start_point_lv, "field 'mStartPointLv' and method 'onViewClicked'");
        target.mStartPointLv = Utils.castView(view, R.id.start_point_lv, "field 'mStartPointLv'", LinearLayout.class);
        startPointLvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mEndPoint = Utils.findRequiredViewAsType(source, R.id.endPoint, "field 'mEndPoint'", TextView.class);
        view = Utils.findRequiredView(source, R.id.end_point_lv, "field 'mEndPointLv' and method 'onViewClicked'");
        target.mEndPointLv = Utils.castView(view, R.id.end_point_lv, "field 'mEndPointLv'", LinearLayout.class);
        endPointLvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The radio groups, price and label views are bound without listeners; only the row
        // containers and buttons react to clicks.
        target.mCarTypeBao = Utils.findRequiredViewAsType(source, R.id.carType_bao_rg, "field 'mCarTypeBao'", RadioGroup.class);
        target.mPrice = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'mPrice'", TextView.class);
        target.mLeaveMsgTv = Utils.findRequiredViewAsType(source, R.id.leave_msg_tv, "field 'mLeaveMsgTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.leave_msg_lv, "field 'mRequire' and method 'onViewClicked'");
        target.mRequire = Utils.castView(view, R.id.leave_msg_lv, "field 'mRequire'", LinearLayout.class);
        requireLvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mOtherName = Utils.findRequiredViewAsType(source, R.id.other_name_tv, "field 'mOtherName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.for_others_lv, "field 'mForOthers' and method 'onViewClicked'");
        target.mForOthers = Utils.castView(view, R.id.for_others_lv, "field 'mForOthers'", LinearLayout.class);
        forOthersLvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mNoteTv = Utils.findRequiredViewAsType(source, R.id.note_tv, "field 'mNoteTv'", TextView.class);
        // note_lv and go_out_lv get fields but no click listener.
        target.mNoteLv = Utils.findRequiredViewAsType(source, R.id.note_lv, "field 'mNoteLv'", LinearLayout.class);
        target.mGoOutLv = Utils.findRequiredViewAsType(source, R.id.go_out_lv, "field 'mGoOutLv'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'onViewClicked'");
        target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", Button.class);
        submitBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mReturnTimeTv = Utils.findRequiredViewAsType(source, R.id.return_time_tv, "field 'mReturnTimeTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.return_time_lv, "field 'mReturnTimeLv' and method 'onViewClicked'");
        // Unlike the other clickable views, this one is assigned without castView, so no widget
        // type is checked for mReturnTimeLv.
        target.mReturnTimeLv = view;
        returnTimeLvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mGoPinRb = Utils.findRequiredViewAsType(source, R.id.go_pin_rb, "field 'mGoPinRb'", RadioButton.class);
        target.mGoBaoRb = Utils.findRequiredViewAsType(source, R.id.go_bao_rb, "field 'mGoBaoRb'", RadioButton.class);
        target.mGoTypeRg = Utils.findRequiredViewAsType(source, R.id.go_type_rg, "field 'mGoTypeRg'", RadioGroup.class);
        target.mCarTypePinRg = Utils.findRequiredViewAsType(source, R.id.carType_pin_rg, "field 'mCarTypePinRg'", RadioGroup.class);
        target.mEmpNumTv = Utils.findRequiredViewAsType(source, R.id.emp_num_tv, "field 'mEmpNumTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.emp_num_lv, "field 'mEmpNumLv' and method 'onViewClicked'");
        target.mEmpNumLv = Utils.castView(view, R.id.emp_num_lv, "field 'mEmpNumLv'", LinearLayout.class);
        empNumLvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The clear-return control is an ImageButton and shares the same handler as the rows.
        view = Utils.findRequiredView(source, R.id.clear_return_btn, "field 'mClearReturnBtn' and method 'onViewClicked'");
        target.mClearReturnBtn = Utils.castView(view, R.id.clear_return_btn, "field 'mClearReturnBtn'", ImageButton.class);
        clearReturnBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTicketLabTv = Utils.findRequiredViewAsType(source, R.id.ticket_lab_tv, "field 'mTicketLabTv'", TextView.class);
        target.mTicketNumEt = Utils.findRequiredViewAsType(source, R.id.ticket_num_et, "field 'mTicketNumEt'", EditText.class);
        target.mTicketPriceTv = Utils.findRequiredViewAsType(source, R.id.ticket_price_tv, "field 'mTicketPriceTv'", TextView.class);
        // The ticket row is bound as a RelativeLayout, unlike the LinearLayout rows above.
        view = Utils.findRequiredView(source, R.id.ticket_v, "field 'mTicketV' and method 'onViewClicked'");
        target.mTicketV = Utils.castView(view, R.id.ticket_v, "field 'mTicketV'", RelativeLayout.class);
        ticketVView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTicketMoneyTv = Utils.findRequiredViewAsType(source, R.id.ticket_money_tv, "field 'mTicketMoneyTv'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, since target is set to null at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the fields stops the fragment from holding views after its view hierarchy is
        // gone.
        target.mStartTimeTv = null;
        target.mStartTimeLv = null;
        target.mStartPointTv = null;
        target.mStartPointLv = null;
        target.mEndPoint = null;
        target.mEndPointLv = null;
        target.mCarTypeBao = null;
        target.mPrice = null;
        target.mLeaveMsgTv = null;
        target.mRequire = null;
        target.mOtherName = null;
        target.mForOthers = null;
        target.mNoteTv = null;
        target.mNoteLv = null;
        target.mGoOutLv = null;
        target.mSubmitBtn = null;
        target.mReturnTimeTv = null;
        target.mReturnTimeLv = null;
        target.mGoPinRb = null;
        target.mGoBaoRb = null;
        target.mGoTypeRg = null;
        target.mCarTypePinRg = null;
        target.mEmpNumTv = null;
        target.mEmpNumLv = null;
        target.mClearReturnBtn = null;
        target.mTicketLabTv = null;
        target.mTicketNumEt = null;
        target.mTicketPriceTv = null;
        target.mTicketV = null;
        target.mTicketMoneyTv = null;

        // Listeners are cleared through the private copies because the target's fields were nulled
        // just above; the order matters only in that those copies must still be set here.
        startTimeLvView.setOnClickListener(null);
        startTimeLvView = null;
        startPointLvView.setOnClickListener(null);
        startPointLvView = null;
        endPointLvView.setOnClickListener(null);
        endPointLvView = null;
        requireLvView.setOnClickListener(null);
        requireLvView = null;
        forOthersLvView.setOnClickListener(null);
        forOthersLvView = null;
        submitBtnView.setOnClickListener(null);
        submitBtnView = null;
        returnTimeLvView.setOnClickListener(null);
        returnTimeLvView = null;
        empNumLvView.setOnClickListener(null);
        empNumLvView = null;
        clearReturnBtnView.setOnClickListener(null);
        clearReturnBtnView = null;
        ticketVView.setOnClickListener(null);
        ticketVView = null;

        // Cleared last so the guard above throws on any later call.
        this.target = null;
    }
}
