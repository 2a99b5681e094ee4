package com.alibaba.icbu.iwb.extension.adapter;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.adapter.IWXUserTrackAdapter;

/**
 * Where the plugin container reports: trouble-shooting steps of a page start, statistics,
 * counters, alarms and the crash context.
 */
public interface IQAPUserTrackAdapter extends IWXUserTrackAdapter {

    void onTroubleShooting(String uuid, String title, boolean success, Object result);

    void trackStat(String module, String point, JSONObject params);

    void trackCounter(String module, String point, JSONObject params);

    void trackAlarm(String module, String point, JSONObject params);

    void registerCrashInfo(JSONObject info);
}
