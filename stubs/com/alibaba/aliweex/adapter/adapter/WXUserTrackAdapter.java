/*
 * Stand-in for the AliWeex container (com.alibaba.aliweex.adapter.adapter): a plain replacement that lets the
 * program's code run; written from what its callers use. Performance commits of script pages go to the log.
 */
package com.alibaba.aliweex.adapter.adapter;

import android.content.Context;
import android.util.Log;

import com.taobao.weex.adapter.IWXUserTrackAdapter;
import com.taobao.weex.common.WXPerformance;

import java.io.Serializable;
import java.util.Map;

public class WXUserTrackAdapter implements IWXUserTrackAdapter {
    private static final String TAG = "WXUserTrack";

    public void commit(Context context, String eventId, String type, WXPerformance performance,
                       Map<String, Serializable> params) {
        Log.i(TAG, "commit type=" + type + " id=" + eventId
                + (performance == null ? "" : " errCode=" + performance.errCode + " args=" + performance.args)
                + " params=" + params);
    }
}
