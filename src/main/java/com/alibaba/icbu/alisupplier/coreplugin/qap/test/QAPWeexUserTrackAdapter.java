/*
 * Registers a crash listener with the Motu crash reporter when an instance is created. On a crash,
 * the listener copies every entry of trackInfo into the map it returns to the reporter, and
 * flushes the log buffer first.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap.test;

import com.alibaba.aliweex.adapter.WXCrashReportListener;
import com.alibaba.aliweex.adapter.adapter.WXUserTrackAdapter;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.adapter.IQAPUserTrackAdapter;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtilsExt;
import com.alibaba.motu.crashreporter.MotuCrashReporter;

import java.util.HashMap;
import java.util.Map;

public class QAPWeexUserTrackAdapter extends WXUserTrackAdapter implements IQAPUserTrackAdapter {
    private static boolean initAppMonitor = false;
    private JSONObject trackInfo;

    public QAPWeexUserTrackAdapter() {
        // The anonymous listener reads trackInfo when the crash happens, not at construction, so
        // it sees whatever value the field holds at that moment.
        MotuCrashReporter.getInstance().setCrashCaughtListener(new WXCrashReportListener() {
            @Override
            public Map<String, Object> onCrashCaught(Thread thread, Throwable throwable) {
                Map<String, Object> map = new HashMap<String, Object>();
                // When trackInfo is null, the reporter receives an empty map.
                if (trackInfo != null) {
                    for (String key : trackInfo.keySet()) {
                        map.put(key, trackInfo.get(key));
                    }
                }
                // The flush runs on every caught crash, whether or not trackInfo had any entries.
                IWBLogUtilsExt.forceFlush();
                return map;
            }
        });
    }

    @Override
    public void trackAlarm(String s, String s1, JSONObject jsonObject) {

    }

    @Override
    public void trackCounter(String s, String s1, JSONObject jsonObject) {

    }

    @Override
    public void trackStat(String s, String s1, JSONObject jsonObject) {

    }

    @Override
    public void registerCrashInfo(JSONObject jsonObject) {

    }

    @Override
    public void onTroubleShooting(String s, String s1, boolean b, Object o) {

    }
}
