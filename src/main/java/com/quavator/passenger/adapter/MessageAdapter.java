/*
 * Shows stored notice messages in a list, one recycled row per message, and acts on taps on the
 * row body. A tap opens the message's link in a web page when it has one, and marks an unread
 * message as read in the database. A long press asks for confirmation and then removes the message
 * from both the list and the database. The row body carries its current position as a tag, which
 * both handlers read to find the message, so the list passed to the constructor is shared and
 * changed in place.
 */
package com.quavator.passenger.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavator.base.BaseActivity;
import com.quavator.db.DBManager;
import com.quavator.model.msg.NoticeContentMessage;
import com.quavator.passenger.R;
import com.quavator.passenger.WebActivity;
import com.quavator.util.DateUtil;
import com.quavator.util.LetToastUtil;
import com.quavator.util.StringUtils;

import java.util.List;

public class MessageAdapter extends BaseAdapter implements View.OnLongClickListener, View.OnClickListener {
    /**
     * Shared with the caller: deletions here remove entries from this same list object.
     */
    private List<NoticeContentMessage> mList;
    private Context mContext;

    public MessageAdapter(Context context, @NonNull List<NoticeContentMessage> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public NoticeContentMessage getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_message_v, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.setData(getItem(i));
        // The tag is refreshed on every bind, because a recycled row can stand for a different
        // position than last time. This one adapter instance handles the clicks of every row.
        holder.mItemBodyV.setTag(Integer.valueOf(i));
        holder.mItemBodyV.setOnLongClickListener(this);
        holder.mItemBodyV.setOnClickListener(this);
        return view;
    }

    @Override
    public boolean onLongClick(final View v) {
        switch (v.getId()) {
            case R.id.item_body_v:
                final Activity activity = BaseActivity.getActivity(v.getContext());
                if (activity != null) {
                    LetToastUtil.showAlert(activity, "是否要删除该消息", new Runnable() {
                        @Override
                        public void run() {
                            // The position is read when the user confirms, not when the press
                            // began. The notifyDataSetChanged right after the removal rebinds the
                            // rows, so their tags match the shifted list again.
                            int position = (int) v.getTag();
                            NoticeContentMessage item = getItem(position);
                            mList.remove(position);
                            notifyDataSetChanged();
                            DBManager.getInstence(activity).deleteMesssage(item);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
                break;
        }
        // Returning true consumes the long press, so the platform does not also deliver
        // onClick when the finger lifts.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_body_v:
                int position = (int) v.getTag();
                NoticeContentMessage item = getItem(position);
                Context context = v.getContext();
                if (!StringUtils.isEmpty(item.getUrl())) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("webTitle", item.getTitle());
                    intent.putExtra("webUrl", item.getUrl());
                    context.startActivity(intent);
                }
                // Read state changes only on the first tap: a readTag of 0 becomes 1, which hides
                // the red dot on the next bind.
                if (item.getReadTag() == 0) {
                    item.setReadTag(1);
                    DBManager.getInstence(context).updateMessage(item);
                    notifyDataSetChanged();
                }
                break;
        }
    }

    static class ViewHolder {
        @BindView(R.id.item_title_tv)
        TextView mItemTitleTv;
        @BindView(R.id.item_red_tag)
        View mItemRedTag;
        @BindView(R.id.item_body_v)
        ViewGroup mItemBodyV;
        @BindView(R.id.item_time_tv)
        TextView mItemTimeTv;
        @BindView(R.id.item_content_tv)
        TextView mItemContentTv;
        @BindView(R.id.item_see_detail_v)
        ViewGroup mItemSeeDetailV;
        private NoticeContentMessage mItem;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void setData(NoticeContentMessage item) {
            mItem = item;
            mItemTitleTv.setText(item.getTitle());
            if (item.getReadTag() == 0) {
                mItemRedTag.setVisibility(View.VISIBLE);
            } else {
                mItemRedTag.setVisibility(View.GONE);
            }
            // A missing time of zero or less is replaced with the current time in seconds and
            // written back into the model. The value is stored in seconds, so it is multiplied by
            // 1000 before formatting: 1600000000 becomes 1600000000000 ms.
            if (item.getCreateTime() <= 0) {
                item.setCreateTime((int) (System.currentTimeMillis() / 1000));
            }
            mItemTimeTv.setText(DateUtil.getDateString(item.getCreateTime() * (long) 1000, DateUtil.DATETIME_PATTERN_MM));
            mItemContentTv.setText(item.getContent());
            if (StringUtils.isEmpty(item.getUrl())) {
                mItemSeeDetailV.setVisibility(View.GONE);
            } else {
                mItemSeeDetailV.setVisibility(View.VISIBLE);
            }
        }
    }
}
