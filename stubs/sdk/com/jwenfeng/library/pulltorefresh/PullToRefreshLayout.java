// Stand-in for the jwenfeng pull-to-refresh library's com.jwenfeng.library.pulltorefresh.PullToRefreshLayout:
// a FrameLayout around one content view (its first child, e.g. a ListView). Pulling the content down
// when it is scrolled to its top, or up when it is scrolled to its end, by at least 60 dp (the content
// follows the finger at half speed and springs back on release) starts a refresh or a load-more: the
// listener hears refresh() / loadMore() once, and the layout starts no other until the app calls
// finishRefresh() / finishLoadMore(). autoRefresh() / autoLoadMore() start one as that pull would.
// setCanRefresh(false) / setCanLoadMore(false) turn a direction off.
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PullToRefreshLayout extends FrameLayout {
    private static final int TRIGGER_DP = 60;

    private BaseRefreshListener refreshListener;
    private boolean canRefresh = true;
    private boolean canLoadMore = true;
    private boolean refreshing;
    private boolean loadingMore;

    private final int touchSlop;
    private final float triggerDistance;
    private float downY;
    /** While dragging: 1 pulling down, -1 pulling up; 0 when not dragging. */
    private int pullDirection;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = TRIGGER_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setRefreshListener(BaseRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void autoRefresh() {
        if (canRefresh && !refreshing && !loadingMore && refreshListener != null) {
            refreshing = true;
            refreshListener.refresh();
        }
    }

    public void autoLoadMore() {
        if (canLoadMore && !refreshing && !loadingMore && refreshListener != null) {
            loadingMore = true;
            refreshListener.loadMore();
        }
    }

    public void finishRefresh() {
        refreshing = false;
    }

    public void finishLoadMore() {
        loadingMore = false;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** The direction (1 down, -1 up) in which a drag of dy would pull the content, or 0 for none. */
    private int pullDirectionFor(float dy) {
        View content = content();
        if (content == null || Math.abs(dy) <= touchSlop) {
            return 0;
        }
        if (dy > 0 && canRefresh && !content.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < 0 && canLoadMore && !content.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                pullDirection = pullDirectionFor(ev.getY() - downY);
                break;
            default:
                break;
        }
        return pullDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pullDirection == 0) {
                    pullDirection = pullDirectionFor(ev.getY() - downY);
                }
                if (pullDirection != 0 && content != null) {
                    float pulled = pullDirection > 0 ? Math.max(ev.getY() - downY, 0) : Math.min(ev.getY() - downY, 0);
                    content.setTranslationY(pulled / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullDirection != 0 && content != null) {
                    float pulled = Math.abs(content.getTranslationY());
                    content.setTranslationY(0);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= triggerDistance) {
                        if (pullDirection > 0) {
                            autoRefresh();
                        } else {
                            autoLoadMore();
                        }
                    }
                }
                pullDirection = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
