/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.track): a plain replacement that lets the
 * program's code run; written from what its callers use. User actions on pop-ups go to the log, and to
 * the user-track adapter the program registers.
 */
package com.alibaba.poplayer.track;

import android.util.Log;

import com.alibaba.poplayer.track.adapter.IUserTrackAdapter;
import com.alibaba.poplayer.trigger.BaseConfigItem;

import java.util.Map;

public class UserTrackManager {
    private static final String TAG = "PopLayerTrack";
    private static final UserTrackManager INSTANCE = new UserTrackManager();

    private volatile IUserTrackAdapter userTrackAdapter;

    public static UserTrackManager instance() {
        return INSTANCE;
    }

    public void registerUserTrackAdapter(IUserTrackAdapter adapter) {
        userTrackAdapter = adapter;
    }

    public void trackAction(String action, String page, BaseConfigItem config, Map<String, String> args) {
        Log.i(TAG, action + " page=" + page + " type=" + (config == null ? null : config.type)
                + " uuid=" + (config == null ? null : config.uuid) + " " + args);
        IUserTrackAdapter adapter = userTrackAdapter;
        if (adapter != null) {
            adapter.track(action, page, config, args, false);
        }
    }
}
