/*
 * Reports live-streaming events as performance alarms. Each public tracker builds a TrackMap with
 * a "type" tag and its own fields, then passes it to doRealUpload. That method appends the session
 * context held in static fields and commits the map as JSON. Most trackers then write the same map
 * to the user log. The context is filled by updateInfo, setLiveId and setSdkVersion and partly
 * cleared by destroy, so events sent before updateInfo or after destroy carry placeholder or null
 * context values.
 */
package com.alibaba.icbu.alisupplier.alivepush.util;

import android.alibaba.support.util.NetworkUtil;
import android.alibaba.track.base.PerformanceTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.statistic.AlarmObject;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;

import java.util.Map;

/**
 * Static-only holder of the current session context; every field is read on each upload, so a
 * value set once applies to all later events until it is replaced.
 */
public class PushUTUtils {

    /**
     * Uploaded as room_uuid, with "0" substituted while it is null, that is before updateInfo or
     * after destroy.
     */
    private static String roomUuid;
    /**
     * Set apart from updateInfo through setLiveId, so events sent before that call report live_id
     * "0".
     */
    private static String liveId;
    /**
     * Sent as ali_id unchanged and possibly null; destroy does not reset it, so it keeps the last
     * session's value until updateInfo runs again.
     */
    private static String aliId;
    /**
     * Holds "-1" instead of null once updateInfo or destroy has run; sent under both sdkType and
     * live_sdk_type.
     */
    private static String sdkType;
    /**
     * Sent as live_sdk_version with no placeholder, so it stays null until setSdkVersion is
     * called.
     */
    private static String sdkVersion;
    /**
     * Encoded as "1" or "0"; starts false and, like aliId, is kept through destroy.
     */
    private static boolean isAnchor;

    /**
     * Replaces room, user, role and SDK type in one step but leaves liveId and sdkVersion alone,
     * since those have their own setters. Example: updateInfo("r1", "u1", true, null) stores
     * sdkType "-1", and later events carry room_uuid r1 and is_anchor 1, while live_id stays "0"
     * until setLiveId runs.
     */
    public static void updateInfo(String roomUuid, String aliId, boolean isAnchor, String sdkType) {
        PushUTUtils.roomUuid = roomUuid;
        PushUTUtils.aliId = aliId;
        PushUTUtils.isAnchor = isAnchor;

        // Reassigns the parameter so that a missing SDK type is stored as "-1" rather than null.
        if(sdkType == null){
            sdkType = "-1";
        }

        PushUTUtils.sdkType = sdkType;
    }

    /**
     * Ends a room session by clearing the per-room values; aliId and isAnchor are not touched, and
     * sdkType returns to "-1", the same value updateInfo stores for null.
     */
    public static void destroy() {
        roomUuid = null;
        liveId = null;
        sdkType = "-1";
        sdkVersion = null;
    }

    public static void setLiveId(String liveId) {
        PushUTUtils.liveId = liveId;
    }

    public static void setSdkVersion(String sdkVersion) {
        PushUTUtils.sdkVersion = sdkVersion;
    }

    /**
     * Shared sink for every tracker. It changes the caller's map in place by appending the context
     * fields, then serializes the whole map with fastjson into the alarm's arg. Because the map is
     * changed in place, the caller's later logUser call also prints these context fields.
     */
    private static void doRealUpload(TrackMap map) {
        // Placeholders keep live_id and room_uuid non-null; aliId, sdkType and sdkVersion are
        // added as they stand.
        String liveUuidItem = liveId == null ? "0" : liveId;
        String roomUuidItem = roomUuid == null ? "0" : roomUuid;

        // sdkType is written under two keys with the same value. unixTimeStamp is the upload time
        // in epoch milliseconds, taken here and not when the event happened. is_debug reads
        // CoreApiImpl's debug flag on each call.
        map.addMap("live_id", liveUuidItem)
            .addMap("room_uuid", roomUuidItem)
            .addMap("ali_id", aliId)
            .addMap("is_anchor", isAnchor ? "1" : "0")
            .addMap("sdkType", sdkType)
            .addMap("live_sdk_type", sdkType)
            .addMap("unixTimeStamp", System.currentTimeMillis())
            .addMap("is_new_arc_page", "1")
            .addMap("live_sdk_version", sdkVersion)
            .addMap("is_debug", CoreApiImpl.getInstance().isDebug() ? "1" : "0");

        // Every event is committed as a successful alarm with error code and message "0" under one
        // module and point, so events are told apart only by the "type" entry inside arg.
        AlarmObject alarmObject = new AlarmObject();
        // Serializing only after all addMap calls is what puts the context fields into the
        // uploaded JSON.
        alarmObject.arg = JSON.toJSONString(map);
        alarmObject.isSuccess = true;
        alarmObject.errorCode = "0";
        alarmObject.errorMsg = "0";
        alarmObject.module = "ASCApp";
        alarmObject.modulePoint = "LivePushLog";
        PerformanceTrackInterface.getInstance().commitAlarm(alarmObject);
    }

    /**
     * Shape shared by most trackers: a new map, a type tag and event fields, the upload, then a
     * log of the enriched map. Logging after doRealUpload is what adds the context fields to the
     * log line.
     */
    public static void doTrackCheckStartLiveStatusCountdownOver(){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_check_start_live_status_countdown_over");

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackClickNoRetry() {
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "live_click_not_retry");

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    /**
     * errorCode is added as an int, not turned into a string the way boolean flags are elsewhere.
     */
    public static void doErrorCodeRetryDialogShow(int errorCode) {
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "live_show_not_retry_dialog_show")
            .addMap("errorCode", errorCode);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    /**
     * success is an int passed through as given, unlike the boolean result flags that other
     * trackers encode as "1" or "0".
     */
    public static void doRetrySuccess(int success, int errorCode) {
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "live_error_retry_success")
            .addMap("success", success)
            .addMap("errorCode", errorCode);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackClickRetry() {
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "live_click_retry");

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackClickStartLiveInvalidParams(String extraInfo){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "live_click_start_live_invalidparams")
            .addMap("extraInfo", extraInfo);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackClickStopLive() {
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "live_click_stop_live");

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    /**
     * Sends only the type tag plus context; if it runs before setLiveId, live_id goes out as "0".
     */
    public static void doTrackEnterRoom() {
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "live_enter_room");

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    /**
     * Both boolean flags become "1" or "0" strings; for example, a failed prefix request gives
     * result 0 and isRequestPrefix 1.
     */
    public static void doTrackGetLivePaasInfo(boolean result, String extInfo, boolean isRequestPrefix){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_get_live_paas_info")
            .addMap("result", result ? "1" : "0")
            .addMap("extInfo", extInfo)
            .addMap("isRequestPrefix", isRequestPrefix ? "1" : "0");

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    /**
     * If destroy has already run, room_uuid and live_id go out as "0" and sdkType as "-1", so call
     * this before destroy to keep the room's identity in the record.
     */
    public static void doTrackLeaveRoom() {
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "live_leave_room");

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    /**
     * Records only the volume int as given; no other device state is read here.
     */
    public static void doTrackOnAudioVolumeChange(int volume) {
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_headset_status")
            .addMap("volume", volume);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackInviteCloudFactory(String cameraId, int inviteType){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_invite_cloud_factory")
            .addMap("cameraId", cameraId)
            .addMap("inviteType", inviteType);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    /**
     * reason is an int code and extInfo is free text; both reach the upload and the log unchanged.
     */
    public static void doTrackInviteCloudFactoryFailed(String cameraId, int reason, String extInfo){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_invite_cloud_factory_failed")
            .addMap("cameraId", cameraId)
            .addMap("reason", reason)
            .addMap("extInfo", extInfo);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackKickOffCloudFactory(String cameraId){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_kick_off_cloud_factory")
            .addMap("cameraId", cameraId);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    /**
     * Uploads only and writes no user-log line, unlike most trackers here.
     */
    public static void doTrackAgoraListenerInvoke(String extInfo){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_agora_listener_invoke")
            .addMap("extInfo", extInfo);

        doRealUpload(trackMap);
    }

    /**
     * Uploads only, with no user-log line.
     */
    public static void doTrackAliyunListenerInvoke(String extInfo){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_aliyun_listener_invoke")
            .addMap("extInfo", extInfo);

        doRealUpload(trackMap);
    }

    /**
     * linkTraceId is taken by every user-link tracker in this class; passing the same value for
     * one link gives all of its events a common key.
     */
    public static void doTrackInviteUserLink(String linkUid, String linkTraceId){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_invite_user_link")
            .addMap("linkUid", linkUid)
            .addMap("linkTraceId", linkTraceId);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    /**
     * reason is an int code here, while the push-stream failure tracker takes string reasons.
     */
    public static void doTrackInviteUserLinkFailed(String linkUid, int reason, String extInfo, String linkTraceId){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_invite_user_link_failed")
            .addMap("linkUid", linkUid)
            .addMap("reason", reason)
            .addMap("extInfo", extInfo)
            .addMap("linkTraceId", linkTraceId);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackKickOffUserLink(String linkUid, String linkTraceId){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_kick_off_user_link")
            .addMap("linkUid", linkUid)
            .addMap("linkTraceId", linkTraceId);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackAnchorReceiveAudienceAgree(String extInfo, String linkTraceId) {
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_anchor_receive_audience_agree")
            .addMap("extInfo", extInfo)
            .addMap("linkTraceId", linkTraceId);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    /**
     * Stores the text under "extra_info", while doTrackClickStartLiveInvalidParams uses the key
     * "extraInfo".
     */
    public static void doTrackReceiveLogout(String extraInfo) {
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "live_receive_logout")
            .addMap("extra_info", extraInfo);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    /**
     * result is sent as "1" for success and "0" for failure, the same as the other RPC trackers.
     */
    public static void doTrackRpcEndLive(boolean result) {
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "live_rpc_end_live")
            .addMap("result", result ? "1" : "0");

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackRpcGetLiveInfo(boolean result) {
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "live_rpc_get_live_info")
            .addMap("result", result ? "1" : "0");

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackRpcPublishLive(boolean result) {
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "live_rpc_publish_live")
            .addMap("result", result ? "1" : "0");

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    /**
     * code and message are passed through raw; only result is encoded as "1" or "0".
     */
    public static void doTrackSDKCreateRoom(boolean result, int code, String message) {
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "live_sdk_create_room")
            .addMap("result", result ? "1" : "0")
            .addMap("code", code)
            .addMap("message", message);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    /**
     * Uploads the three statistics strings as given and writes no user-log line.
     */
    public static void doTrackSDKLocalStatistics(String originStatsData, String originLocalAudio,
        String originLocalVideo) {
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "live_sdk_local_statistics")
                .addMap("originStatsData", originStatsData)
                .addMap("originLocalAudio", originLocalAudio)
                .addMap("originLocalVideo", originLocalVideo);

        doRealUpload(trackMap);
    }

    /**
     * Reads the network type from the application context at call time, so net_type reflects the
     * connection when this runs, not when the quality values were measured. No user-log line is
     * written.
     */
    public static void doTrackSDKNetwork(int uid, int upQuality, int downQuality) {
        String networkType = NetworkUtil.getNetworkType(SourcingBase.getInstance().getApplicationContext());

        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "live_sdk_network")
                .addMap("net_type", networkType)
                .addMap("uid", uid)
                .addMap("up_quality", upQuality)
                .addMap("down_quality", downQuality);

        doRealUpload(trackMap);
    }

    public static void doTrackSdkDownloadFailed(String msg) {
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_sdk_download_failed")
            .addMap("msg", msg);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackSdkDownloadSuccess() {
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_sdk_download_success");

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    /**
     * code is a String here, unlike the int codes taken by other trackers.
     */
    public static void doTrackSdkErrInfo(String methodName, String code, String extInfo){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_sdk_err_info")
            .addMap("methodName", methodName)
            .addMap("code", code)
            .addMap("extInfo", extInfo);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackSdkInstallState(boolean installed) {
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_sdk_install_state")
            .addMap("is_installed", installed ? "1" : "0");

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackSdkLeaveRoom() {
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "live_sdk_leave_room");

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    /**
     * reason and sub_reason are strings, unlike the int reason codes used by the link trackers.
     */
    public static void doTrackSdkPushStreamFailed(String reason, String subReason, String extInfo){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_sdk_push_stream_failed")
            .addMap("reason", reason)
            .addMap("sub_reason", subReason)
            .addMap("extInfo", extInfo);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackSdkPushStreamSuccess() {
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_sdk_push_stream_success");

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackSdkStartDownload() {
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_sdk_start_download");

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    /**
     * Adds aliId again as uid, beside the ali_id that doRealUpload appends, so both keys carry the
     * same value.
     */
    public static void doTrackSdkStartLive() {
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "live_sdk_start_live")
            .addMap("uid", aliId);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackSdkStartPushStream() {
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_sdk_start_push_stream");

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    /**
     * interval is a long added as a number; only result is encoded as "1" or "0".
     */
    public static void doTrackSettingAudioAccompany(boolean result, long interval) {
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "live_setting_audio_accompany")
            .addMap("result", result ? "1" : "0")
            .addMap("interval", interval);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    /**
     * result is encoded as "1" or "0", but publish and loop are added as raw booleans, so one
     * record mixes both encodings.
     */
    public static void doTrackStartAudioAccompany(boolean result, int index, String path,
        boolean publish, boolean loop, String ringSdkType, String errorReason) {
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "live_sdk_start_audio_accompany")
            .addMap("result", result ? "1" : "0")
            .addMap("index", index)
            .addMap("path", path)
            .addMap("publish", publish)
            .addMap("loop", loop)
            .addMap("ringSdkType", ringSdkType)
            .addMap("errorReason", errorReason);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    /**
     * countdownTime is passed through as given, with no unit conversion.
     */
    public static void doTrackStartCheckStartLiveStatus(int countdownTime){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_start_check_start_live_status")
            .addMap("countdownTime", countdownTime);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackStartPreview() {
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "live_sdk_start_preview");

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackStopCheckStartLiveStatus(){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_stop_check_start_live_status");

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackStopPreview() {
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "live_sdk_stop_preview");

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackSwitchCamera() {
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "live_sdk_switch_camera");

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    /**
     * isFront is already a String, so it is stored as the caller formatted it, not as "1" or "0".
     */
    public static void doTrackSwitchFrontAndBack(String isFront){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_switch_front_and_back")
            .addMap("isFront", isFront);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackUserLinkAudienceKickSelf(String linkTraceId){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_user_link_audience_kick_self")
            .addMap("linkTraceId", linkTraceId);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackUserLinkAudienceStart(String linkTraceId){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_user_link_audience_start")
            .addMap("linkTraceId", linkTraceId);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackUserLinkAudienceStartFailed(int reason, String extInfo,
        String linkTraceId){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_user_link_audience_start_failed")
            .addMap("reason", reason)
            .addMap("extInfo", extInfo)
            .addMap("linkTraceId", linkTraceId);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    /**
     * elapsed is a long passed through unchanged; no unit conversion happens here.
     */
    public static void doTrackUserLinkJoinedChannel(String linkUid, long elapsed,
        String linkTraceId){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_user_link_joined_channel")
            .addMap("linkUid", linkUid)
            .addMap("elapsed", elapsed)
            .addMap("linkTraceId", linkTraceId);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    /**
     * duration is a long and reason an int; both are passed through unchanged beside the trace id.
     */
    public static void doTrackUserLinkLeftChannel(String linkUid, int reason, long duration,
        String linkTraceId){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_user_link_left_channel")
            .addMap("linkUid", linkUid)
            .addMap("duration", duration)
            .addMap("reason", reason)
            .addMap("linkTraceId", linkTraceId);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    /**
     * Takes a map built by the caller instead of creating one, and null input sends nothing. The
     * type tag and context fields are added to the caller's own map, so the caller sees them after
     * this returns.
     */
    public static void doTrackAudioFile(TrackMap trackMap){
        if(trackMap == null){
            return;
        }

        trackMap.addMap("type", "mobile_live_audio_file_exception");

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackCloseLiveWhenLinkUser(String linkUid, String linkTraceId){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_close_live_when_link_user")
            .addMap("linkUid", linkUid)
            .addMap("linkTraceId", linkTraceId);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackCloseLiveWhenLinkCloudFactory(String cameraId){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_close_live_when_link_cloud_factory")
            .addMap("cameraId", cameraId);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackCloudFactoryJoinedChannel(String cameraId, long elapsed){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_cloud_factory_joined_channel")
            .addMap("cameraId", cameraId)
            .addMap("elapsed", elapsed);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    /**
     * duration and reason are passed through as given; no context about the camera is added beyond
     * cameraId.
     */
    public static void doTrackCloudFactoryLeftChannel(String cameraId, int reason, long duration){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_cloud_factory_left_channel")
            .addMap("cameraId", cameraId)
            .addMap("duration", duration)
            .addMap("reason", reason);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    /**
     * The page URL is stored under the key hybridUrl.
     */
    public static void doTrackHybridInit(String h5PageUrl){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_hybrid_init")
            .addMap("hybridUrl", h5PageUrl);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    /**
     * pushStart is a String passed through as given, not encoded as "1" or "0".
     */
    public static void doTrackHybridContainerError(String errorType, String description,
        String pushStart){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_hybrid_container_error")
            .addMap("errorType", errorType)
            .addMap("description", description)
            .addMap("pushStart", pushStart);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackHybridBridgeH5Message(String message){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_hybrid_bridge_h5_message")
            .addMap("message", message);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackHybridBridgeH5MessageError(String errorMessage){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_hybrid_bridge_h5_message_error")
            .addMap("errorMessage", errorMessage);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackHybridBridgeNativeFlashMessage(String messageType, String content){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_hybrid_bridge_native_flash_message")
            .addMap("messageType", messageType)
            .addMap("content", content);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    public static void doTrackHybridBridgeNativeMessage(String message){
        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_hybrid_bridge_native_message")
            .addMap("message", message);

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }

    /**
     * Flattens a JSON object into the track map, one entry per top-level key; null or empty input
     * sends nothing.
     */
    public static void doTrackHybridUtInfo(JSONObject jsonObject){
        if(jsonObject == null || jsonObject.isEmpty()){
            return;
        }

        TrackMap trackMap = new TrackMap();

        trackMap.addMap("type", "mobile_live_hybrid_ut_info");

        // Each value is serialized back to JSON text, so nested objects become strings and string
        // values keep their quotes. For example, {"a":"x","b":{"c":1}} yields a as "x" including
        // the quotes and b as {"c":1}.
        for (Map.Entry<String, Object> stringObjectEntry : jsonObject.getInnerMap().entrySet()) {
            trackMap.addMap(stringObjectEntry.getKey(), JSON.toJSONString(stringObjectEntry.getValue()));
        }

        doRealUpload(trackMap);

        PushLogUtils.logUser(trackMap.toString());
    }
}
