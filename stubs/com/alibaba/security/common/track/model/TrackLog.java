// Stand-in for the outside library com.alibaba.security.common.track.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.security.common.track.model;

public class TrackLog {
    public static void createBioMonitorUploadFinishLog(CommonTrackResult arg0, boolean arg1, long arg2) {}
    public static void createBioMonitorUploadStartLog() {}
}
