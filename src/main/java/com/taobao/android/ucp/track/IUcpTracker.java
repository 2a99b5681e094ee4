// Written from the program's own callers: the members they use.
package com.taobao.android.ucp.track;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.event.BHREvent;

/**
 * addGeneralContent and every addTrace overload return an IUcpTracker, so entries can be chained
 * before a final commit. The TrackerCode overloads take three strings plus zero to two
 * JSONObjects, one of them also a BHREvent; another takes a ready LogEntity.
 */
public interface IUcpTracker {
    IUcpTracker addGeneralContent(String arg0, Object arg1);
    IUcpTracker addTrace(LogEntity logEntity);
    IUcpTracker addTrace(TrackerCode trackerCode, String arg1, String arg2, String arg3);
    IUcpTracker addTrace(TrackerCode trackerCode, String arg1, String arg2, String arg3, JSONObject arg4);
    IUcpTracker addTrace(TrackerCode trackerCode, String arg1, String arg2, String arg3, JSONObject arg4, JSONObject arg5);
    IUcpTracker addTrace(TrackerCode trackerCode, String arg1, String arg2, String arg3, BHREvent event, JSONObject arg5, JSONObject arg6);
    void commit();
    IUcpTracker fork();
    JSONObject getGeneralContent();
    String getTraceId();
}
