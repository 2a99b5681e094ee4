/*
 * Builds tracking records for the live message channel and uploads them as performance alarms.
 * Each doTrack method returns early when openLog is false, fills a TrackMap with a type and its
 * fields, and hands it to doRealUpload. That adds the shared channel, device and account ids and
 * timestamps, serializes the map to JSON and commits it; the same map is then logged through
 * MsgLogUtils. init sets the shared ids and reads the on/off switch from Orange config.
 * getParameter and buildParameters build the string maps that the tracking methods read back by
 * key.
 */
package com.alibaba.android.powermsgbridge.utils;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.track.base.PerformanceTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.statistic.AlarmObject;
import android.text.TextUtils;

import com.alibaba.android.intl.sse.EventSource;
import com.alibaba.android.powermsgbridge.api.SeqListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.intl.android.orange.OrangePlatform;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 消息相关埋点统计工具
 */
public class MsgUTUtils {

    /**
     * Defaults to true until init reads the config; while it is false, every tracking method
     * returns before building anything.
     */
    private static boolean openLog = true;
    private static final String ORANGE_NAME_SPACE = "asc_live_performance";
    /**
     * In ORANGE_NAME_SPACE, this key set to "1" turns the tracking off.
     */
    private static final String ORANGE_SWITCH_KEY = "msg_log_switch_off";

    /**
     * Reported as "0" while null, and also sent as room_uuid.
     */
    private static String channelId;

    private static String aliId;

    private static String deviceId;

    /**
     * The keys match what doTrackMsgFilter reads: errorMsg is stored as "content" and status as
     * "errorType". The dispatcher passes ("failure", response message, "", "").
     */
    public static Map<String, String> buildParameters(String type, String errorMsg, String msgId, String status) {
        Map<String, String> map = new HashMap<>();
        map.put("filterType", type);
        map.put("content", errorMsg);
        map.put("msgId", msgId);
        map.put("errorType", status);
        return map;
    }

    /**
     * aliId is kept. Until init runs again, uploads report "0" for channel and device.
     */
    public static void destroy() {
        channelId = null;
        deviceId = null;
    }

    /**
     * The alarm is always marked successful with code and message "0". The record travels only as
     * JSON in arg.
     */
    private static void doRealUpload(TrackMap trackMap) {
        if (!openLog) return;
        trackMap.addMap("channelId", channelId == null ? "0" : channelId);
        trackMap.addMap("deviceId", deviceId == null ? "0" : deviceId);
        // The two timestamps come from separate clock reads and can differ by a millisecond.
        trackMap.addMap("localTimeStamp", System.currentTimeMillis());
        trackMap.addMap("unixTimeStamp", System.currentTimeMillis());
        trackMap.addMap("aliId", aliId == null ? "0" : aliId);
        trackMap.addMap("room_uuid", channelId == null ? "0" : channelId);
        AlarmObject alarmObject = new AlarmObject();
        alarmObject.arg = JSON.toJSONString(trackMap);
        alarmObject.isSuccess = true;
        alarmObject.errorCode = "0";
        alarmObject.errorMsg = "0";
        alarmObject.module = "ASCApp";
        alarmObject.modulePoint = "LivePushLog";
        PerformanceTrackInterface.getInstance().commitAlarm(alarmObject);
    }

    /**
     * errorMsg is recorded under the "errorCode" key.
     */
    public static void doTrackApiChange(String errorMsg, String latestSeq) {
        if (!openLog) return;
        TrackMap trackMap = new TrackMap();
        trackMap.addMap("type", "live_msg_api_change");
        trackMap.addMap("latestSeq", latestSeq);
        trackMap.addMap("errorCode", errorMsg);
        doRealUpload(trackMap);
        MsgLogUtils.logChannelMsg(trackMap.toString());
    }

    public static void doTrackBuildResult(String channelType, boolean isDown, String latestSeq, boolean isSingleChannel) {
        if (!openLog) return;
        TrackMap trackMap = new TrackMap();
        // "1" reports SSE, and any other value, null included, reports POLL.
        String channel = Objects.equals(channelType, "1") ? "SSE" : "POLL";
        trackMap.addMap("type", "live_msg_build_result");
        trackMap.addMap("channelType", channel);
        trackMap.addMap("latestSeq", latestSeq);
        trackMap.addMap("isSingleLink", isSingleChannel ? "1" : "0");
        // isDowngrade is added only for exactly "0", so other non-"1" values report POLL without
        // it.
        if (TextUtils.equals(channelType, "0")) {
            trackMap.addMap("isDowngrade", isDown ? "1" : "0");
        }
        doRealUpload(trackMap);
        MsgLogUtils.logChannelMsg(trackMap.toString());
    }

    public static void doTrackMsgCompensate(String string) {
        if (!openLog) return;
        TrackMap trackMap = new TrackMap();
        trackMap.addMap("type", "live_msg_compensate");
        trackMap.addMap("content", string);
        doRealUpload(trackMap);
        MsgLogUtils.logChannelMsg(trackMap.toString());
    }

    /**
     * Reads the four keys that buildParameters writes; a missing key is recorded as null.
     */
    public static void doTrackMsgFilter(Map<String, String> map) {
        if (!openLog) return;
        TrackMap trackMap = new TrackMap();
        String filterId = map.get("filterType");
        String filterContent = map.get("errorType");
        String msgId = map.get("msgId");
        String content = map.get("content");
        trackMap.addMap("type", "live_msg_filter");
        trackMap.addMap("filterType", filterId);
        trackMap.addMap("errorType", filterContent);
        trackMap.addMap("msgId", msgId);
        trackMap.addMap("content", content);
        doRealUpload(trackMap);
        MsgLogUtils.logChannelMsg(trackMap.toString());
    }

    /**
     * Only "content" is kept from the map; the dispatcher fills it with the raw server message.
     */
    public static void doTrackMsgServerSend(Map<String, String> parameter) {
        if (!openLog) return;
        TrackMap trackMap = new TrackMap();
        String content = parameter.get("content");
        trackMap.addMap("type", "live_msg_sever_send");
        trackMap.addMap("content", content);
        doRealUpload(trackMap);
        MsgLogUtils.logChannelMsg(trackMap.toString());
    }

    public static void doTrackMsgSubscribe(String orangeStatus, String latestSeq) {
        if (!openLog) return;
        TrackMap trackMap = new TrackMap();
        trackMap.addMap("type", "live_msg_subscribe");
        trackMap.addMap("orangeConfig", orangeStatus);
        trackMap.addMap("latestSeq", latestSeq);
        doRealUpload(trackMap);
        MsgLogUtils.logChannelMsg(trackMap.toString());
    }

    public static void doTrackMsgUnregister(String latestSeq) {
        if (!openLog) return;
        TrackMap trackMap = new TrackMap();
        trackMap.addMap("type", "live_msg_unsubscribe");
        trackMap.addMap("latestSeq", latestSeq);
        doRealUpload(trackMap);
        MsgLogUtils.logChannelMsg(trackMap.toString());
    }

    /**
     * Reads the getParameter keys and stamps the end time; a null map records nothing.
     */
    public static void doTrackReConnectEnd(Map<String, String> map) {
        if (!openLog) return;
        if (map == null) return;
        TrackMap trackMap = new TrackMap();
        trackMap.addMap("type", "live_msg_sse_internal_retry_end");
        String connectId = map.get("connectionId");
        String appId = map.get("appId");
        String latestSeq = map.get("latestSeq");
        String failureMsg = map.get("content");
        trackMap.addMap("connectionId", connectId);
        trackMap.addMap("appId", appId);
        trackMap.addMap("latestSeq", latestSeq);
        trackMap.addMap("endTime", System.currentTimeMillis());
        trackMap.addMap("content", failureMsg);
        doRealUpload(trackMap);
        MsgLogUtils.logChannelMsg(trackMap.toString());
    }

    /**
     * Counterpart of doTrackReConnectEnd that stamps startTime instead.
     */
    public static void doTrackReConnectStart(Map<String, String> map) {
        if (!openLog) return;
        if (map == null) return;
        TrackMap trackMap = new TrackMap();
        trackMap.addMap("type", "live_msg_sse_internal_retry_start");
        String connectId = map.get("connectionId");
        String appId = map.get("appId");
        String latestSeq = map.get("latestSeq");
        String failureMsg = map.get("content");
        trackMap.addMap("connectionId", connectId);
        trackMap.addMap("appId", appId);
        trackMap.addMap("latestSeq", latestSeq);
        trackMap.addMap("startTime", System.currentTimeMillis());
        trackMap.addMap("content", failureMsg);
        doRealUpload(trackMap);
        MsgLogUtils.logChannelMsg(trackMap.toString());
    }

    /**
     * The caller's "retryTimes" entry is reported as "totalRetryTimes"; content is left out.
     */
    public static void doTrackReTryEnd(Map<String, String> map) {
        if (!openLog) return;
        if (map == null) return;
        TrackMap trackMap = new TrackMap();
        trackMap.addMap("type", "live_msg_sse_external_retry_end");
        String connectId = map.get("connectionId");
        String appId = map.get("appId");
        String latestSeq = map.get("latestSeq");
        String errorType = map.get("errorCode");
        String remainRetryTimes = map.get("retryTimes");
        trackMap.addMap("connectionId", connectId);
        trackMap.addMap("appId", appId);
        trackMap.addMap("latestSeq", latestSeq);
        trackMap.addMap("errorCode", errorType);
        trackMap.addMap("totalRetryTimes", remainRetryTimes);
        doRealUpload(trackMap);
        MsgLogUtils.logChannelMsg(trackMap.toString());
    }

    /**
     * "remainingRetryTimes" and "exceptionType" are added by the caller after getParameter, so a
     * map without them records nulls.
     */
    public static void doTrackReTryStart(Map<String, String> map) {
        if (!openLog) return;
        if (map == null) return;
        TrackMap trackMap = new TrackMap();
        trackMap.addMap("type", "live_msg_sse_external_retry");
        String connectId = map.get("connectionId");
        String appId = map.get("appId");
        String latestSeq = map.get("latestSeq");
        String errorType = map.get("errorCode");
        String remainRetryTimes = map.get("remainingRetryTimes");
        String failureMsg = map.get("exceptionType");
        trackMap.addMap("connectionId", connectId);
        trackMap.addMap("appId", appId);
        trackMap.addMap("latestSeq", latestSeq);
        trackMap.addMap("errorCode", errorType);
        trackMap.addMap("remainingRetryTimes", remainRetryTimes);
        trackMap.addMap("startTime", System.currentTimeMillis());
        trackMap.addMap("exceptionType", failureMsg);
        doRealUpload(trackMap);
        MsgLogUtils.logChannelMsg(trackMap.toString());
    }

    /**
     * A poll record carries only origin, latestSeq and content; the connection, app and message
     * ids are added only for SSE.
     */
    public static void doTrackReceive(boolean isSse, Map<String, String> map) {
        if (!openLog) return;
        if (map == null) return;
        TrackMap trackMap = new TrackMap();
        trackMap.addMap("type", "live_msg_receive");
        String connectId = map.get("connectionId");
        String appId = map.get("appId");
        String latestSeq = map.get("latestSeq");
        String msgId = map.get("msgId");
        String content = map.get("content");
        trackMap.addMap("origin_channel", isSse ? "SSE" : "POLL");
        trackMap.addMap("latestSeq", latestSeq);
        if (isSse) {
            trackMap.addMap("connectionId", connectId);
            trackMap.addMap("appId", appId);
            trackMap.addMap("msgId", msgId);
        }
        trackMap.addMap("content", content);
        doRealUpload(trackMap);
        MsgLogUtils.logChannelMsg(trackMap.toString());
    }

    public static void doTrackRegisterMsg(String channelId, boolean isRegister) {
        if (!openLog) return;
        TrackMap trackMap = new TrackMap();
        trackMap.addMap("type", "live_msg_register");
        trackMap.addMap("deviceId", MemberInfoUtils.getDeviceId());
        trackMap.addMap("channel", channelId);
        trackMap.addMap("isRegister", isRegister ? "1" : "0");
        doRealUpload(trackMap);
        MsgLogUtils.logChannelMsg(trackMap.toString());
    }

    /**
     * exceptionType appears only when the caller put it into the map, as the dispatcher does on
     * failure with a throwable.
     */
    public static void doTrackSseChange(Map<String, String> map) {
        if (!openLog) return;
        if (map == null) return;
        TrackMap trackMap = new TrackMap();
        trackMap.addMap("type", "live_msg_sse_change");
        String connectId = map.get("connectionId");
        String appId = map.get("appId");
        String latestSeq = map.get("latestSeq");
        String errorCode = map.get("errorCode");
        String failureTypes = map.get("exceptionType");
        String failureMsg = map.get("content");
        trackMap.addMap("connectionId", connectId);
        trackMap.addMap("appId", appId);
        trackMap.addMap("latestSeq", latestSeq);
        trackMap.addMap("errorCode", errorCode);
        trackMap.addMap("exceptionType", failureTypes);
        trackMap.addMap("content", failureMsg);
        doRealUpload(trackMap);
        MsgLogUtils.logChannelMsg(trackMap.toString());
    }

    /**
     * Expects a non-null eventSource, since uniqueCode is called on it. appId is the current
     * account's aliId, or "0" when logged out. latestSeq comes from the listener, or is "0"
     * without one. errorMsg is stored under "errorCode".
     */
    public static Map<String, String> getParameter(EventSource eventSource, SeqListener seqListener, String errorMsg, String content) {
        Map<String, String> map = new HashMap<>();
        String connectId = String.valueOf(eventSource.uniqueCode());
        String appId = MemberInterface.getInstance().getCurrentAccountInfo() != null ? MemberInterface.getInstance().getCurrentAccountInfo().aliId : "0";
        String latestSeq = seqListener != null ? String.valueOf(seqListener.getSeq()) : "0";
        map.put("connectionId", connectId);
        map.put("appId", appId);
        map.put("latestSeq", latestSeq);
        map.put("errorCode", errorMsg);
        map.put("content", content);
        return map;
    }

    /**
     * The switch is read again on each init, so a config change takes effect at the next init.
     */
    public static void init(String channelId, String deviceId, String accountId) {
        MsgUTUtils.channelId = channelId;
        MsgUTUtils.deviceId = deviceId;
        openLog = openLog();
        MsgUTUtils.aliId = accountId;
    }

    /**
     * True when the namespace has no config, the key is absent, or its value is anything but "1".
     * For example, "0" keeps logging on and "1" turns it off.
     */
    private static boolean openLog() {
        Map<String, String> configs = OrangePlatform.getConfigs(ORANGE_NAME_SPACE);
        if (configs == null) {
            return true;
        } else {
            return !configs.containsKey(ORANGE_SWITCH_KEY) || !TextUtils.equals(configs.get(ORANGE_SWITCH_KEY), "1");
        }
    }

}
