// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.route.RoutePlanSearch. Instead of
// Baidu's route service it plans a straight drive between the two ends (a node given by city name is
// placed at that city's centre from the stand-in city table), its length from DistanceUtil and its
// time at an even 40 km/h. Answers reach the listener later on the main looper, as the SDK delivers them.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.standin.CityTable;

import java.util.Arrays;
import java.util.Collections;

public class RoutePlanSearch {
    private static final double SPEED = 40 * 1000 / 3600.0; // metres per second

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        LatLng from = locate(option.from);
        LatLng to = locate(option.to);
        if (from == null || to == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            int distance = (int) Math.round(DistanceUtil.getDistance(from, to));
            int duration = (int) Math.round(distance / SPEED);
            RouteNode start = new RouteNode(option.from.name, from);
            RouteNode end = new RouteNode(option.to.name, to);
            DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep(start, end,
                    Arrays.asList(from, to), distance, duration);
            result.routeLines = Collections.singletonList(
                    new DrivingRouteLine(start, end, Collections.singletonList(step), distance, duration));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    private static LatLng locate(PlanNode node) {
        if (node == null) return null;
        if (node.location != null) return node.location;
        CityTable.City city = CityTable.byName(node.city);
        return city == null ? null : city.centre;
    }

    /** Releases the searcher: answers still on their way are dropped. */
    public void destroy() {
        listener = null;
    }
}
