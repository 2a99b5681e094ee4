// Stand-in for the TOP open-platform client: no remote service is reachable; requests answer errors. Only the members the program calls, written from its callers.
package com.taobao.top.android;

public class TrackConstants {
    public static final String ACTION_APPEAR = "action_appear";
    public static final String ACTION_CLICK_POSTFIX = "action_click_postfix";
    public static final String ACTION_PULL_REFRESH = "action_pull_refresh";
    public static final String ISV_TRACK_FROM_KEY = "isv_track_from_key";
    public static final String ISV_TRACK_FROM_VALUE = "isv_track_from_value";
    public static final String ISV_TRACK_VERSION_KEY = "isv_track_version_key";
    public static final String TRACKER_TYPE_NETWORK = "tracker_type_network";
    public static final String TRACKER_TYPE_PROTOCOL = "tracker_type_protocol";
}
