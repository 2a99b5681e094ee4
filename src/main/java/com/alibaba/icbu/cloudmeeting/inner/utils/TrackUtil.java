/*
 * Builds meeting analytics events and sends them to the business tracker, the monitor tracker or
 * LogUtil.logUt. Most events start from a shared parameter map, built either from a given start,
 * join or running meeting parameter or from the presenter's current running meeting, and then add
 * keys of their own. Sends made through the tracker instances, except the translation-SDK ones,
 * are also recorded with UtChecker. The class holds static state: serverDelay, set by
 * setServerDelay and read to stamp server time; the volume buffers, which trackVolume flushes; and
 * shouldStopUploadVolume, which gates the 5-second volume loop. reset clears all of these and
 * stops the loop.
 */
package com.alibaba.icbu.cloudmeeting.inner.utils;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.core.rtc.IcbuMeetingManager;
import com.alibaba.icbu.privetec.core.rtc_base.IcbuRtcEngine;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.CaptionRecord;
import com.alibaba.icbu.privetec.inner.mtop.bean.JoinMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.RunningMeetingParam;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingConfig;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;
import com.alibaba.icbu.privetec.inner.statis.UtChecker;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.HashMap;
import java.util.Map;

public class TrackUtil {
    /**
     * Volume readings waiting to be reported; trackVolume sends them and then empties both, so
     * each reading goes out once, and when both are empty there is nothing to send.
     */
    public static String remoteVolume = "";
    public static String selfVolume = "";
    /**
     * While true, startMonitorVolume returns without scheduling; reset sets it to true, which ends
     * a running volume loop at its next tick.
     */
    public static boolean shouldStopUploadVolume;
    /**
     * Server clock minus device clock, in milliseconds; 0 means no offset is known, so
     * getServerTimestamp returns an empty string.
     */
    private static long serverDelay;
    /**
     * Main-looper handler, created lazily on the first scheduled volume tick and reused for every
     * later one.
     */
    public static Handler sHandler;

    /**
     * Does nothing when the business tracker instance is null; otherwise sends the event and
     * records it with UtChecker.
     */
    public static void apiTrack(String eventName, String api, boolean success, Map<String, String> params) {
        BusinessTrackInterface businessTrackInterface = BusinessTrackInterface.getInstance();
        if (businessTrackInterface != null) {
            TrackMap trackMap = new TrackMap();
            // Caller params go in first, so the fixed keys success, businessLine and api replace
            // any same-named entries in params.
            trackMap.addMapAll(params).addMap("success", success).addMap("businessLine", "meeting").addMap("api", api);
            businessTrackInterface.onCustomEvent(eventName, trackMap);
            UtChecker.getInstance().recordUT(eventName, trackMap);
        }
    }

    /**
     * Any exception while building the params is logged and turns into an empty map, so callers
     * can always add keys and send.
     */
    public static TrackMap getCommonTrackMap(StartMeetingParam startMeetingParam) {
        try {
            return new TrackMap(getCommonTrackParams(startMeetingParam));
        } catch (Exception e) {
            ImLog.e("TrackUtil", "getCommonTrackMap error=" + e.getMessage());
            return new TrackMap();
        }
    }

    /**
     * The common params of a group meeting: who, with whom, from which chat and which meeting.
     * A null config gives an empty map, so callers can always add keys and send.
     */
    public static TrackMap getMultiMeetingCommonParams(MultiMeetingConfig config) {
        TrackMap trackMap = new TrackMap();
        if (config == null) {
            return trackMap;
        }
        // Null fields become empty strings, so every key is always present even when the config is
        // only partly filled.
        trackMap.addMap("fromAliId", config.selfAliId == null ? "" : config.selfAliId);
        trackMap.addMap("toAliId", config.targetAliId == null ? "" : config.targetAliId);
        trackMap.addMap("conversationId", config.conversationId == null ? "" : config.conversationId);
        trackMap.addMap("meetingId", config.meetingCode == null ? "" : config.meetingCode);
        trackMap.addMap("meetingNo", config.meetingNo == null ? "" : config.meetingNo);
        trackMap.addMap("isCaller", config.isCaller);
        trackMap.addMap("businessLine", "zoomMeeting");
        return trackMap;
    }

    /**
     * A null param gives an empty map; otherwise values come straight from the param and may
     * themselves be null.
     */
    public static HashMap<String, String> getCommonTrackParams(StartMeetingParam startMeetingParam) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (startMeetingParam != null) {
            hashMap.put("fromAliId", startMeetingParam.getSelfAliId());
            hashMap.put("toAliId", startMeetingParam.getTargetAliId());
            hashMap.put("meetingType", startMeetingParam.meetingType);
            hashMap.put("currentAliId", startMeetingParam.getSelfAliId());
            hashMap.put("user_id", startMeetingParam.getSelfAliId());
            hashMap.put("isCaller", startMeetingParam.isCall ? "true" : "false");
            // Empty until setServerDelay has run, and empty again after reset.
            hashMap.put("serverTimeStamp", getServerTimestamp());
            hashMap.put("role", startMeetingParam.isCall ? "Caller" : "Receiver");
            hashMap.put("mode", "call");
            hashMap.put("fromPage", startMeetingParam.fromPage);
            hashMap.put("engineType", IcbuMeetingManager.engineType);
            // sdkVersion is added only when the meeting module is installed or the app is not the
            // buyer app.
            if (DynamicMeetingUtils.isMeetingInstalled() || !ImUtils.buyerApp()) {
                hashMap.put("sdkVersion", IcbuMeetingManager.alirtcVersion);
            }
            // Meeting code and UUID are written under both a camel-case and a lower-case key, so
            // readers of either spelling find them.
            if (startMeetingParam instanceof JoinMeetingParam) {
                JoinMeetingParam joinMeetingParam = (JoinMeetingParam) startMeetingParam;
                hashMap.put("meetingCode", joinMeetingParam.meetingCode);
                hashMap.put("meetingUUID", joinMeetingParam.meetingUUID);
                hashMap.put("meetingcode", joinMeetingParam.meetingCode);
                hashMap.put("meetinguuid", joinMeetingParam.meetingUUID);
            }
            // This is a separate check, not an else, so a param that is an instance of both types
            // gets both groups of keys.
            if (startMeetingParam instanceof RunningMeetingParam) {
                RunningMeetingParam runningMeetingParam = (RunningMeetingParam) startMeetingParam;
                hashMap.put("memberUUID", runningMeetingParam.memberUUID);
                hashMap.put("memberuuid", runningMeetingParam.memberUUID);
                hashMap.put("token", runningMeetingParam.agoraToken);
                hashMap.put("channelName", runningMeetingParam.agoraChannelName);
                hashMap.put("uid", String.valueOf(runningMeetingParam.agoraUid));
            }
            hashMap.put("cameraOpen", String.valueOf(startMeetingParam.openCamera));
            hashMap.put("businessLine", "meeting");
        }
        return hashMap;
    }

    public static String getFirstAudioVideoFrameEvent() {
        return "2022MC_Meeting_onFirstAudioVideoFrame_Agora";
    }

    public static String getMeetingEnterEvent() {
        return "2020MC_Meeting_Enter_Agora";
    }

    /**
     * Example: if setServerDelay ran with server time 1,000,500 while the device read 1,000,000,
     * the delay is 500; a later device time of 2,000,000 gives "2000500".
     */
    public static String getServerTimestamp() {
        if (serverDelay == 0) {
            return "";
        }
        return String.valueOf(System.currentTimeMillis() + serverDelay);
    }

    /**
     * After reset, a volume tick that was already posted still runs once: it may flush the
     * buffers, and its call to startMonitorVolume then returns because the flag is true.
     */
    public static void reset() {
        serverDelay = 0L;
        remoteVolume = "";
        selfVolume = "";
        shouldStopUploadVolume = true;
    }

    /**
     * Goes to the monitor tracker rather than the business tracker, and records the raw map with
     * UtChecker.
     */
    public static void sendCustomEvent(String eventName, Map<String, String> map) {
        MonitorTrackInterface.getInstance().sendCustomEvent(eventName, new TrackMap(map));
        UtChecker.getInstance().recordUT(eventName, map);
    }

    /**
     * Stores only the offset, so later timestamps follow the device clock shifted by it.
     */
    public static void setServerDelay(long serverTime) {
        serverDelay = serverTime - System.currentTimeMillis();
    }

    /**
     * Posts one tick 5000 ms later on the main looper; the tick flushes the volumes and calls this
     * method again, forming a chain. Each call starts its own chain, so calling twice gives two
     * chains that each report every 5 s.
     */
    public static void startMonitorVolume() {
        if (shouldStopUploadVolume) {
            return;
        }
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RunningMeetingParam curRunningMeetingInfo;
                // The chain ends here without rescheduling once no meeting is in progress or there
                // is no running meeting info.
                if (!MeetingPresenter.isInMeetingState() || (curRunningMeetingInfo = MeetingPresenter.getInstance().getCurRunningMeetingInfo()) == null) {
                    return;
                }
                TrackUtil.trackVolume(curRunningMeetingInfo);
                // Rescheduling through the static method rechecks shouldStopUploadVolume on every
                // tick.
                TrackUtil.startMonitorVolume();
            }
        }, 5000L);
    }

    /**
     * Wraps the map in a TrackMap and skips sending entirely when the business tracker instance is
     * null.
     */
    public static void track(String eventName, Map<String, String> map) {
        BusinessTrackInterface businessTrackInterface = BusinessTrackInterface.getInstance();
        if (businessTrackInterface != null) {
            TrackMap trackMap = new TrackMap(map);
            businessTrackInterface.onCustomEvent(eventName, trackMap);
            UtChecker.getInstance().recordUT(eventName, trackMap);
        }
    }

    /**
     * The stats object must be non-null, since its fields are read directly; rtt is taken from
     * lastmileDelay, and the result goes to LogUtil.logUt with empty first two arguments.
     */
    public static void trackAlirtcStatics(IcbuRtcEngine.IcbuRtcStats icbuRtcStats, StartMeetingParam startMeetingParam) {
        Map<String, String> commonTrackParams = getCommonTrackParams(startMeetingParam);
        commonTrackParams.put("sentBitrate", String.valueOf(icbuRtcStats.sentKbitrate));
        commonTrackParams.put("rcvdBitrate", String.valueOf(icbuRtcStats.rcvdKbitrate));
        commonTrackParams.put("sentBytes", String.valueOf(icbuRtcStats.sentBytes));
        commonTrackParams.put("rcvdBytes", String.valueOf(icbuRtcStats.rcvdBytes));
        commonTrackParams.put("videoSentBitrate", String.valueOf(icbuRtcStats.videoSentKbitrate));
        commonTrackParams.put("videoRcvdBitrate", String.valueOf(icbuRtcStats.videoRcvdKbitrate));
        commonTrackParams.put("availableSendBitrate", String.valueOf(icbuRtcStats.availableSendKbitrate));
        commonTrackParams.put("sentLossRate", String.valueOf(icbuRtcStats.sentLossRate));
        commonTrackParams.put("system_cpu_usage", String.valueOf(icbuRtcStats.cpuUsage));
        commonTrackParams.put("rtt", String.valueOf(icbuRtcStats.lastmileDelay));
        // getCommonTrackParams sets businessLine only for a non-null param; putting it here keeps
        // it present even when startMeetingParam is null.
        commonTrackParams.put("businessLine", "meeting");
        commonTrackParams.put("type", "meeting_sdk_local_statistics");
        LogUtil.logUt("", "", commonTrackParams);
    }

    /**
     * Only finished caption records are reported; the record must be non-null. Outside a meeting,
     * the common map is empty and only the caption keys are sent.
     */
    public static void trackCaption(CaptionRecord captionRecord, boolean isSend) {
        if (!captionRecord.isFinished) {
            return;
        }
        Map<String, String> commonTrackMap = getCommonTrackMap();
        commonTrackMap.put("type", isSend ? "send_trans" : "receive_tans");
        commonTrackMap.put("src", captionRecord.srcContent);
        commonTrackMap.put("dst", captionRecord.dstContent);
        commonTrackMap.put("businessLine", "meeting");
        LogUtil.logUt("", "", commonTrackMap);
    }

    /**
     * Local audio keys carry an a_ prefix so they can share the local statistics type with the
     * video and overall rows.
     */
    public static void trackLocalAudioStatics(IcbuRtcEngine.IcbuRtcLocalAudioStats icbuRtcLocalAudioStats, StartMeetingParam startMeetingParam) {
        Map<String, String> commonTrackParams = getCommonTrackParams(startMeetingParam);
        commonTrackParams.put("a_sentBitrate", String.valueOf(icbuRtcLocalAudioStats.sentBitrate));
        commonTrackParams.put("a_audioSampleRate", String.valueOf(icbuRtcLocalAudioStats.sentBitrate));
        commonTrackParams.put("a_numChannel", String.valueOf(icbuRtcLocalAudioStats.numChannel));
        commonTrackParams.put("type", "meeting_sdk_local_statistics");
        commonTrackParams.put("businessLine", "meeting");
        LogUtil.logUt("", "", commonTrackParams);
    }

    /**
     * Local video keys carry a v_ prefix and use the same type as the other local statistics.
     */
    public static void trackLocalVideoStatics(IcbuRtcEngine.IcbuRtcLocalVideoStats icbuRtcLocalVideoStats, StartMeetingParam startMeetingParam) {
        Map<String, String> commonTrackParams = getCommonTrackParams(startMeetingParam);
        commonTrackParams.put("v_encodeFps", String.valueOf(icbuRtcLocalVideoStats.encodeFps));
        commonTrackParams.put("v_sentBitrate", String.valueOf(icbuRtcLocalVideoStats.sentBitrate));
        commonTrackParams.put("v_sentFps", String.valueOf(icbuRtcLocalVideoStats.sentFps));
        commonTrackParams.put("v_captureFps", String.valueOf(icbuRtcLocalVideoStats.captureFps));
        commonTrackParams.put("v_averageQp", String.valueOf(icbuRtcLocalVideoStats.avgQp));
        commonTrackParams.put("v_targetEncodeKbitrate", String.valueOf(icbuRtcLocalVideoStats.targetEncodeBitrate));
        commonTrackParams.put("v_actualEncodeKbitrate", String.valueOf(icbuRtcLocalVideoStats.actualEncodeBitrate));
        commonTrackParams.put("type", "meeting_sdk_local_statistics");
        commonTrackParams.put("businessLine", "meeting");
        LogUtil.logUt("", "", commonTrackParams);
    }

    /**
     * Remote audio gets its own type value and is tagged with the remote userId it was measured
     * for.
     */
    public static void trackRemoteAudioStatics(IcbuRtcEngine.IcbuRtcRemoteAudioStats icbuRtcRemoteAudioStats, StartMeetingParam startMeetingParam) {
        Map<String, String> commonTrackParams = getCommonTrackParams(startMeetingParam);
        commonTrackParams.put("a_remote_audioLossRate", String.valueOf(icbuRtcRemoteAudioStats.audioLossRate));
        commonTrackParams.put("a_remote_rcvdBitrate", String.valueOf(icbuRtcRemoteAudioStats.rcvdBitrate));
        commonTrackParams.put("a_remote_totalFrozenTimes", String.valueOf(icbuRtcRemoteAudioStats.totalFrozenTimes));
        commonTrackParams.put("a_remote_audio_userId", icbuRtcRemoteAudioStats.userId);
        commonTrackParams.put("type", "meeting_sdk_remoteaudio_statistics");
        commonTrackParams.put("businessLine", "meeting");
        LogUtil.logUt("", "", commonTrackParams);
    }

    /**
     * Remote video gets its own type value, plus the decoded frame size and the remote userId.
     */
    public static void trackRemoteVideoStatics(IcbuRtcEngine.IcbuRtcRemoteVideoStats icbuRtcRemoteVideoStats, StartMeetingParam startMeetingParam) {
        Map<String, String> commonTrackParams = getCommonTrackParams(startMeetingParam);
        commonTrackParams.put("v_remote_decodeFps", String.valueOf(icbuRtcRemoteVideoStats.decodeFps));
        commonTrackParams.put("v_remote_renderFps", String.valueOf(icbuRtcRemoteVideoStats.renderFps));
        commonTrackParams.put("v_remote_frozenTimes", String.valueOf(icbuRtcRemoteVideoStats.frozenTimes));
        commonTrackParams.put("v_remote_width", String.valueOf(icbuRtcRemoteVideoStats.width));
        commonTrackParams.put("v_remote_height", String.valueOf(icbuRtcRemoteVideoStats.height));
        commonTrackParams.put("v_remote_video_userId", icbuRtcRemoteVideoStats.userId);
        commonTrackParams.put("type", "meeting_sdk_remotevideo_statistics");
        commonTrackParams.put("businessLine", "meeting");
        LogUtil.logUt("", "", commonTrackParams);
    }

    /**
     * Uses the same event name as trackTransSdkError; the two are told apart by the key/value
     * versus error/message fields.
     */
    public static void trackTransInnerSdkError(String key, String value) {
        TrackMap commonTrackMap = getCommonTrackMap();
        commonTrackMap.addMap("key", key).addMap("value", value);
        MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_TransSdk_Error", commonTrackMap);
    }

    /**
     * The common map is empty outside a meeting, so in that case only error and message are sent.
     */
    public static void trackTransSdkError(int error, String message) {
        TrackMap commonTrackMap = getCommonTrackMap();
        commonTrackMap.addMap("error", error).addMap("message", message);
        MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_TransSdk_Error", commonTrackMap);
    }

    /**
     * Dropped silently unless a meeting is in progress and the presenter has running meeting info.
     */
    public static void trackTransSdkOperate(String cmd, String recognizeCode, String transSrcCode, String transDstCode, int result) {
        if (MeetingPresenter.isInMeetingState()) {
            RunningMeetingParam curRunningMeetingInfo = MeetingPresenter.getInstance().getCurRunningMeetingInfo();
            if (curRunningMeetingInfo == null) {
                return;
            }
            TrackMap commonTrackMap = getCommonTrackMap(curRunningMeetingInfo);
            commonTrackMap.addMap("cmd", cmd).addMap("recognizeCode", recognizeCode).addMap("transSrcCode", transSrcCode).addMap("transDstCode", transDstCode).addMap("result", result);
            MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_TransSdk_Operate", commonTrackMap);
        }
    }

    /**
     * Skips when both buffers are empty; if only one is empty, it is still sent as an empty
     * string.
     */
    public static void trackVolume(StartMeetingParam startMeetingParam) {
        if (TextUtils.isEmpty(selfVolume) && TextUtils.isEmpty(remoteVolume)) {
            return;
        }
        Map<String, String> commonTrackParams = getCommonTrackParams(startMeetingParam);
        // Replaces the engineType value that getCommonTrackParams set.
        commonTrackParams.put("engineType", "agora");
        boolean isRunningMeeting = startMeetingParam instanceof RunningMeetingParam;
        if (isRunningMeeting) {
            RunningMeetingParam runningMeetingParam = (RunningMeetingParam) startMeetingParam;
            commonTrackParams.put("token", String.valueOf(runningMeetingParam.agoraToken));
            commonTrackParams.put("currentUid", String.valueOf(runningMeetingParam.agoraUid));
        }
        commonTrackParams.put("type", "meeting_sdk_local_statistics");
        commonTrackParams.put("businessLine", "meeting");
        commonTrackParams.put("local_record_volume", selfVolume);
        commonTrackParams.put("remote_record_volume", remoteVolume);
        LogUtil.logUt("", "", commonTrackParams);
        // Clearing after sending means the next 5-second tick reports only readings collected
        // since this one.
        selfVolume = "";
        remoteVolume = "";
    }

    public static void sendCustomEvent(String eventName, TrackMap trackMap) {
        MonitorTrackInterface.getInstance().sendCustomEvent(eventName, trackMap);
        UtChecker.getInstance().recordUT(eventName, trackMap);
    }

    /**
     * Returns an empty map when no meeting is in progress or there is no running meeting info;
     * otherwise it uses the running meeting's params.
     */
    public static TrackMap getCommonTrackMap() {
        if (!MeetingPresenter.isInMeetingState()) {
            return new TrackMap();
        }
        RunningMeetingParam curRunningMeetingInfo = MeetingPresenter.getInstance().getCurRunningMeetingInfo();
        if (curRunningMeetingInfo == null) {
            return new TrackMap();
        }
        return getCommonTrackMap(curRunningMeetingInfo);
    }

    /**
     * Same as the four-argument form with no extra params.
     */
    public static void track(String eventName, MeetingSignalData meetingSignalData, String channel) {
        track(eventName, meetingSignalData, channel, null);
    }

    /**
     * Sends nothing unless both the tracker instance and the signal data are non-null.
     */
    public static void track(String eventName, MeetingSignalData meetingSignalData, String channel, Map<String, String> extraParams) {
        String cardUrl;
        BusinessTrackInterface businessTrackInterface = BusinessTrackInterface.getInstance();
        if (businessTrackInterface != null && meetingSignalData != null) {
            // For declined / joined events the contact is the sender, so from and to are swapped
            boolean isReply = AliYunMeetingEventEnum.DECLINED.isSameEvent(meetingSignalData.meetingEvent) || AliYunMeetingEventEnum.SUCCESS_JOINED.isSameEvent(meetingSignalData.meetingEvent);
            TrackMap trackMap = new TrackMap();
            TrackMap addMap = trackMap.addMap("fromAliId", isReply ? meetingSignalData.contactAliId : meetingSignalData.aliId).addMap("toAliId", isReply ? meetingSignalData.aliId : meetingSignalData.contactAliId).addMap("meetingCode", meetingSignalData.meetingCode).addMap("meetingType", meetingSignalData.meetingType).addMap("meetingEvent", meetingSignalData.meetingEvent).addMap("meetingServer", meetingSignalData.meetingServer).addMap("businessLine", "meeting");
            // A null card URL becomes an empty string, so meetingRelatedCardUrl is always present.
            if (meetingSignalData.sourceCardUrl == null) {
                cardUrl = "";
            } else {
                cardUrl = meetingSignalData.sourceCardUrl;
            }
            // Extras are added after the fixed keys but before channel, so a same-named extra
            // replaces a fixed key such as meetingCode but never channel.
            addMap.addMap("meetingRelatedCardUrl", cardUrl).addMapAll(extraParams).addMap("channel", channel);
            businessTrackInterface.onCustomEvent(eventName, trackMap);
            UtChecker.getInstance().recordUT(eventName, trackMap);
        }
    }
}
