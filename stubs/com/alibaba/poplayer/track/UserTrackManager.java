/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.track): a plain replacement that lets the
 * program's code run; written from what its callers use. User actions on pop-ups go to the log.
 */
package com.alibaba.poplayer.track;

import android.util.Log;

import com.alibaba.poplayer.trigger.BaseConfigItem;

import java.util.Map;

public class UserTrackManager {
    private static final String TAG = "PopLayerTrack";
    private static final UserTrackManager INSTANCE = new UserTrackManager();

    private volatile Object userTrackAdapter;

    public static UserTrackManager instance() {
        return INSTANCE;
    }

    public void registerUserTrackAdapter(Object adapter) {
        userTrackAdapter = adapter;
    }

    public void trackAction(String action, String page, BaseConfigItem config, Map<String, String> args) {
        Log.i(TAG, action + " page=" + page + " type=" + (config == null ? null : config.type)
                + " uuid=" + (config == null ? null : config.uuid) + " " + args);
    }

    public void trackAction(String action, String page, Object data, Map<String, String> args) {
        Log.i(TAG, action + " page=" + page + " data=" + data + " " + args);
    }
}
