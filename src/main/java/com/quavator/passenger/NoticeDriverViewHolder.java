/*
 * Controls a notice panel that shows an order's waiting count and a countdown in seconds. The
 * constructor binds the three child views and makes a long press on the content ask the registered
 * callback to cancel the order. show, hide and isVisible all act on the root view's visibility.
 */
package com.quavator.passenger;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavator.model.AddOrderModel;

public class NoticeDriverViewHolder {

  @BindView(R.id.order_notice_num_tv)
  TextView mOrderNoticeNumTv;
  @BindView(R.id.order_notice_content)
  LinearLayout mOrderNoticeContent;
  @BindView(R.id.time_tv)
  TextView mTimeTv;

  private View rootView;
  private Context mContext;

  private CancelOrderCallback mOrderCallback;
  private AddOrderModel mAddOrderModel;

  /**
   * rootView must contain all three bound ids, or binding throws.
   */
  public NoticeDriverViewHolder(View rootView) {
    this.rootView = rootView;
    this.mContext = rootView.getContext();

    ButterKnife.bind(this, rootView);
    // Returns false, so the long press is reported as not consumed.
    mOrderNoticeContent.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // With no callback set, a long press does nothing.
        if (mOrderCallback != null) {
          mOrderCallback.cancelOrder();
        }
        return false;
      }
    });
  }

  public void setOrderCallback(CancelOrderCallback orderCallback) {
    this.mOrderCallback = orderCallback;
  }

  public void show() {
    rootView.setVisibility(View.VISIBLE);
  }

  public void hide() {
    rootView.setVisibility(View.GONE);
  }

  /**
   * Only VISIBLE counts; INVISIBLE and GONE both report false.
   */
  public boolean isVisible() {
    return rootView.getVisibility() == View.VISIBLE;
  }

  public void updateNum(String num) {
    mOrderNoticeNumTv.setText(num);
  }

  /**
   * Storing a new order resets the shown count to "0".
   */
  public void setData(AddOrderModel model) {
    mAddOrderModel = model;
    updateNum("0");
  }

  /**
   * Example: setTime(15) shows "15秒"; the number is shown as given, with no range check.
   */
  public void setTime(int time) {
    mTimeTv.setText(time + "秒");
  }


  public interface CancelOrderCallback {
    void cancelOrder();
  }
}
