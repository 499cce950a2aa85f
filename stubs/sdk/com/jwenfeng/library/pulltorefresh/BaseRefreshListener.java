// Stand-in for the jwenfeng pull-to-refresh library's com.jwenfeng.library.pulltorefresh.BaseRefreshListener:
// hears a PullToRefreshLayout's pull down (refresh) and pull up (loadMore).
package com.jwenfeng.library.pulltorefresh;

public interface BaseRefreshListener {
    void refresh();

    void loadMore();
}
