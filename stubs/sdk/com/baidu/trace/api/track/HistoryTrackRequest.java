// Stand-in for the Baidu trace SDK's com.baidu.trace.api.track.HistoryTrackRequest: which entity's
// track, over which time span (seconds), and how it is processed.
package com.baidu.trace.api.track;

import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.SortType;

/**
 * Only the tag and entity name can be read back here, unlike the SDK, which sends the times,
 * processing and sort choices with the track query.
 */
public class HistoryTrackRequest {
    final int tag;
    long serviceId;
    String entityName;
    long startTime;
    long endTime;
    boolean processed;
    ProcessOption processOption;
    SupplementMode supplementMode = SupplementMode.no_supplement;
    SortType sortType = SortType.asc;
    CoordType coordTypeOutput = CoordType.bd09ll;

    public HistoryTrackRequest(int tag, long serviceId, String entityName) {
        this.tag = tag;
        this.serviceId = serviceId;
        this.entityName = entityName;
    }

    public int getTag() {
        return tag;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public void setProcessOption(ProcessOption processOption) {
        this.processOption = processOption;
    }

    public void setSupplementMode(SupplementMode supplementMode) {
        this.supplementMode = supplementMode;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }

    public void setCoordTypeOutput(CoordType coordTypeOutput) {
        this.coordTypeOutput = coordTypeOutput;
    }
}
