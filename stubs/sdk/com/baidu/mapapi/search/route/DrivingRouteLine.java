// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.route.DrivingRouteLine: one driving route
// with its ends, steps (each with its way points), length in metres and time in seconds.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.List;

public class DrivingRouteLine {
    private final RouteNode starting;
    private final RouteNode terminal;
    private final List<DrivingStep> steps;
    private final int distance;
    private final int duration;

    DrivingRouteLine(RouteNode starting, RouteNode terminal, List<DrivingStep> steps, int distance, int duration) {
        this.starting = starting;
        this.terminal = terminal;
        this.steps = steps;
        this.distance = distance;
        this.duration = duration;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public List<DrivingStep> getAllStep() {
        return steps;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public static class DrivingStep {
        private final RouteNode entrance;
        private final RouteNode exit;
        private final List<LatLng> wayPoints;
        private final int distance;
        private final int duration;

        DrivingStep(RouteNode entrance, RouteNode exit, List<LatLng> wayPoints, int distance, int duration) {
            this.entrance = entrance;
            this.exit = exit;
            this.wayPoints = wayPoints;
            this.distance = distance;
            this.duration = duration;
        }

        public RouteNode getEntrance() {
            return entrance;
        }

        public RouteNode getExit() {
            return exit;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }

        public int getDistance() {
            return distance;
        }

        public int getDuration() {
            return duration;
        }
    }
}
