// Stand-in for the identity-verification / security SDK: nothing is verified; checks answer "not passed". Only the members the program calls, written from its callers.
package com.alibaba.security.common.track.model;

public class TrackLog {
    public static Object createBioMonitorUploadFinishLog(CommonTrackResult arg0, boolean arg1, long arg2) {
        return null;
    }
    public static Object createBioMonitorUploadStartLog() {
        return null;
    }
}
