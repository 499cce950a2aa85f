// Stand-in for the Baidu trace SDK's com.baidu.trace.api.track.OnTrackListener.
package com.baidu.trace.api.track;

public abstract class OnTrackListener {
    public OnTrackListener() {
    }

    public void onHistoryTrackCallback(HistoryTrackResponse response) {
    }
}
