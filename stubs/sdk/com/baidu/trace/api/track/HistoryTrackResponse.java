// Stand-in for the Baidu trace SDK's com.baidu.trace.api.track.HistoryTrackResponse: status 0 for
// success, the track points in time order and the first and last of them.
package com.baidu.trace.api.track;

import com.baidu.trace.model.Point;

import java.util.List;

public class HistoryTrackResponse {
    private final int tag;
    private final int status;
    private final String message;
    private final String entityName;
    private final List<TrackPoint> trackPoints;

    public HistoryTrackResponse(int tag, int status, String message, String entityName, List<TrackPoint> trackPoints) {
        this.tag = tag;
        this.status = status;
        this.message = message;
        this.entityName = entityName;
        this.trackPoints = trackPoints;
    }

    public int getTag() {
        return tag;
    }

    public String getEntityName() {
        return entityName;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }

    public Point getStartPoint() {
        return trackPoints.isEmpty() ? null : trackPoints.get(0);
    }

    public Point getEndPoint() {
        return trackPoints.isEmpty() ? null : trackPoints.get(trackPoints.size() - 1);
    }
}
