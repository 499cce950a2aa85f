// Stand-in for the Baidu trace SDK's com.baidu.trace.model.Point: a position with the heading
// (degrees clockwise from north) the entity had there.
package com.baidu.trace.model;

public class Point {
    private LatLng location;
    private int direction;

    public Point(LatLng location, int direction) {
        this.location = location;
        this.direction = direction;
    }

    public LatLng getLocation() {
        return location;
    }

    public int getDirection() {
        return direction;
    }
}
