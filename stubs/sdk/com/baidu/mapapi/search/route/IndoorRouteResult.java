// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.route.IndoorRouteResult (never searched for
// by the app; it only appears in OnGetRoutePlanResultListener).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class IndoorRouteResult extends SearchResult {
    public IndoorRouteResult() {
    }
}
