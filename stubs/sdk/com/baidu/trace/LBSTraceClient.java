// Stand-in for the Baidu trace SDK's com.baidu.trace.LBSTraceClient. Baidu's track service (yingyan)
// is not reached from here and no recorded track is kept on this machine, so a history query answers,
// later on the main looper as the SDK does, with success and no points.
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;

import java.util.Collections;

public class LBSTraceClient {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LBSTraceClient(Context context) {
    }

    public void queryHistoryTrack(HistoryTrackRequest request, final OnTrackListener listener) {
        final HistoryTrackResponse response = new HistoryTrackResponse(request.getTag(), 0, "成功",
                request.getEntityName(), Collections.<TrackPoint>emptyList());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onHistoryTrackCallback(response);
            }
        });
    }
}
