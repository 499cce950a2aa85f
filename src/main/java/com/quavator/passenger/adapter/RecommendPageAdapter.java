/*
 * Builds one recommend page per tab name, each showing a share picture and four clickable
 * controls. Every control gets its page position as a tag and the one shared click listener, so
 * the listener tells pages apart by that tag. Picture addresses come from three places in turn: an
 * in-memory array, key-value storage, and a server request. The stored address is shown at once,
 * and a fetched one replaces it and is saved for later. Only the first two positions have a
 * picture source.
 */
package com.quavator.passenger.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.passenger.R;
import com.quavator.util.KV;
import com.quavator.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;

public class RecommendPageAdapter extends PagerAdapter {
    private List<String> mTabNames;
    private Context mContext;
    private View.OnClickListener mClickListener;
    /**
     * Fetched picture addresses by page position: index 0 holds the passenger share picture and
     * index 1 the driver one. Because the size is fixed at two, positions 2 and above never get a
     * picture.
     */
    private String[] picImgs = new String[2];

    public RecommendPageAdapter(Context context, List<String> tabNames) {
        mContext = context;
        mTabNames = tabNames;
    }


    @Override
    public int getCount() {
        return mTabNames.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View bootView = LayoutInflater.from(mContext).inflate(R.layout.page_recommend_v, null);
        // The position is stored under a dedicated tag key, so it does not clash with other tags
        // on the root view.
        bootView.setTag(R.id.tag_position, position);
        ViewHolder holder = new ViewHolder(bootView);
        setImagData(holder.mPicIv, position);
        holder.mRuleLinkTv.setTag(position);
        holder.mShareWxV.setTag(position);
        holder.mShareFriendV.setTag(position);
        holder.mShareQrCodeV.setTag(position);
        // The listener is read at this point, so setOnClickListener has to be called before pages
        // are created. Pages built earlier keep whatever value the field held then, possibly null.
        holder.mRuleLinkTv.setOnClickListener(mClickListener);
        holder.mShareWxV.setOnClickListener(mClickListener);
        holder.mShareFriendV.setOnClickListener(mClickListener);
        holder.mShareQrCodeV.setOnClickListener(mClickListener);
        container.addView(bootView);
        return bootView;
    }

    /**
     * 设置图片
     *
     * @param picIv
     */
    private void setImagData(final ImageView picIv, final int position) {
        if (position < picImgs.length) {
            // An empty slot means no fetch has succeeded during this adapter's life. Until one
            // does, each page creation for that position starts a new request.
            if (StringUtils.isEmpty(picImgs[position])) {
                Request request = null;
                String struri = null;
                if (position == 0) {
                    request = RequestFactory.Platform.getSharePassengerPic();
                    struri = KV.getString("pic_share_p");
                } else if (position == 1) {
                    request = RequestFactory.Platform.getShareDriverPic();
                    struri = KV.getString("pic_share_d");
                }
                if (!StringUtils.isEmpty(struri)) {
                    // Shows the address saved earlier straight away, while the request below may
                    // replace it.
                    Picasso.get().load(struri).into(picIv);
                }
                if (request != null) {
                    Callback callback = new Callback<JsonHolder<String>>(new JsonParser<JsonHolder<String>>(OKHttpClientHelper.getInstance().getMyStringAdapter())) {
                        @Override
                        public void onResponse(JsonHolder<String> response) {
                            if (response != null && response.isSuccess() && !StringUtils.isEmpty(response.getResult())) {
                                // A successful result fills the array slot, displays the picture
                                // and persists the address. Position 0 saves under the passenger
                                // key and any other position under the driver key.
                                if (position < picImgs.length) {
                                    picImgs[position] = response.getResult();
                                    Picasso.get().load(picImgs[position]).into(picIv);
                                    if (position == 0) {
                                        KV.putString("pic_share_p", picImgs[position]).commit();
                                    } else {
                                        KV.putString("pic_share_d", picImgs[position]).commit();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(IOException e) {

                        }
                    };
                    // The request runs asynchronously, so the response can arrive after the page
                    // has been destroyed.
                    OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
                }
            } else {
                Picasso.get().load(picImgs[position]).into(picIv);
            }
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    static class ViewHolder {
        @BindView(R.id.pic_iv)
        ImageView mPicIv;
        @BindView(R.id.rule_link_tv)
        TextView mRuleLinkTv;
        @BindView(R.id.divider_v)
        LinearLayout mDividerV;
        @BindView(R.id.share_wx_v)
        LinearLayout mShareWxV;
        @BindView(R.id.share_friend_v)
        LinearLayout mShareFriendV;
        @BindView(R.id.share_qr_code_v)
        LinearLayout mShareQrCodeV;
        View bootView;

        ViewHolder(View bootView) {
            this.bootView = bootView;
            ButterKnife.bind(this, bootView);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }
}
