package com.alibaba.im.common.utils;

import android.alibaba.track.base.model.TrackFrom;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.im.common.message.ImMsgInfo;

/**
 * Starts and carries the trace of a message send: where it started (the page or action) and the
 * steps it went through, for tracking.
 */
public class ImTrace {

    private ImTrace() {
    }

    /**
     * A trace that starts now at the given place.
     */
    @NonNull
    public static TrackFrom createFullTrackFrom(String from) {
        return new TrackFrom(from);
    }

    /**
     * The send information with a trace: a new one starting at from when there is none, else the
     * given trace with from added as its next step.
     */
    @NonNull
    public static ImMsgInfo createFullMsgInfo(@Nullable ImMsgInfo msgInfo, String from) {
        if (msgInfo == null) {
            return new ImMsgInfo(createFullTrackFrom(from));
        }
        msgInfo.setTrackFrom(TrackFrom.createOrAddNode(msgInfo.getTrackFrom(), from));
        return msgInfo;
    }

    /**
     * New send information carrying the given trace, or a trace that starts now without one.
     */
    @NonNull
    public static ImMsgInfo createFullMsgInfo(@Nullable TrackFrom trackFrom) {
        return new ImMsgInfo(trackFrom != null ? trackFrom : new TrackFrom());
    }
}
