// Stand-in for the identity-verification / security SDK: nothing is verified; checks answer "not passed". Only the members the program calls, written from its callers.
package com.alibaba.security.common.track.model;

/** One tracking record: a method name, whether it succeeded, its result and duration. */
public class TrackLog {
    private final String method;
    private final boolean success;
    private final CommonTrackResult result;
    private final long costMillis;

    private TrackLog(String method, boolean success, CommonTrackResult result, long costMillis) {
        this.method = method;
        this.success = success;
        this.result = result;
        this.costMillis = costMillis;
    }

    public static TrackLog createBioMonitorUploadFinishLog(CommonTrackResult arg0, boolean arg1, long arg2) {
        return new TrackLog("bioMonitorUploadFinish", arg1, arg0, arg2);
    }
    public static TrackLog createBioMonitorUploadStartLog() {
        return new TrackLog("bioMonitorUploadStart", true, new CommonTrackResult(), 0L);
    }

    @Override
    public String toString() {
        return method + " success=" + success + " result=" + result + " cost=" + costMillis + "ms";
    }
}
