/*
 * Routes one-to-one meeting calls in both directions through a process-wide singleton. For
 * outgoing calls, the three public builders each fill a StartMeetingParam with a different card
 * parser and hand it to startCall(StartMeetingParam), which opens the caller's waiting screen and
 * records a click event. For incoming calls, push strings, IM message types and broadcast intents
 * become MeetingSignalData and pass through SignalProcessor. Each surviving signal may open the
 * answer screen, is rebroadcast on the main thread, and on cancel or timeout is reported to the
 * bridge. init must run first, because it sets the context and handler that every path uses.
 */
package com.alibaba.icbu.cloudmeeting.inner.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.cloudmeeting.core.PriveTecHelper;
import com.alibaba.icbu.privetec.core.PriveTecPushUtil;
import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingTypeEnum;
import com.alibaba.icbu.cloudmeeting.inner.mtop.PriveTecMtopManager;
import com.alibaba.icbu.privetec.inner.mtop.bean.JoinMeetingParam;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.ui.CallMakeWaitingActivity;
import com.alibaba.icbu.cloudmeeting.inner.ui.CallWaitingAnswerActivity;
import com.alibaba.icbu.cloudmeeting.inner.ui.card.ContentIdSourceParamParser;
import com.alibaba.icbu.cloudmeeting.inner.ui.card.DirectUrlParamParse;
import com.alibaba.icbu.cloudmeeting.inner.ui.card.ShowRoomParamParse;
import com.alibaba.icbu.cloudmeeting.inner.utils.MeetingOperationUtil;
import com.alibaba.icbu.privetec.inner.utils.MeetingUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.icbu.privetec.interfaces.IPriveTecBridge;
import com.alibaba.icbu.privetec.interfaces.IMtopBridgeResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PriveTecController {
    private static final String TAG = "PriveTecController";

    private Context mContext;
    private Handler mHandler;

    public static PriveTecController getInstance() {
        return Holder.sInstance;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class loading makes
     * that creation happen once, thread-safely.
     */
    private static class Holder {
        private static PriveTecController sInstance = new PriveTecController();
    }

    /**
     * Registers the receiver as not exported, so other apps cannot send to it; the API 33+ branch
     * calls the platform overload and older versions go through ContextCompat.
     */
    public void init(Context context) {
        mContext = context;
        IntentFilter noticeFilter = new IntentFilter(PriveTecPushUtil.BROADCAST_ACTION_CONTROLLER_INFO);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mNoticeReceiver, noticeFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(context, mNoticeReceiver, noticeFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void joinMeeting(JoinMeetingParam param, IMtopBridgeResult result) {
        PriveTecMtopManager.joinMeeting(param.getSelfId(), param, result);
    }

    /**
     * Unregisters the receiver registered in init, so init must already have run.
     */
    public void destroy() {
        mContext.unregisterReceiver(mNoticeReceiver);
    }

    public void startCall(String selfId, String targetId, String targetName, String avatarUrl, boolean isVideoMeeting, String source, String contentId, String pageFrom) {
        // When isPriveTecOn reports true, no call is started and nothing is tracked.
        if (MeetingUtil.isPriveTecOn(mContext)) {
            return;
        }
        ContentIdSourceParamParser parse = new ContentIdSourceParamParser(contentId,source);
        StartMeetingParam param = new StartMeetingParam(parse);
        param.avatarUrl = avatarUrl;
        param.targetName = targetName;
        param.fromLoginId = selfId;
        param.targetId = targetId;
        param.isVideo = isVideoMeeting;
        param.fromPage = pageFrom;
        // meetingType holds the enum name chosen by isVideoMeeting.
        param.meetingType = isVideoMeeting ? AliYunMeetingTypeEnum.VIDEO.getName() : AliYunMeetingTypeEnum.VOICE.getName();
        param.isCall = true;
        startCall(param);
    }

    public void startCallForShowRoom(String selfId, String targetId, String targetName, String avatarUrl, boolean isVideoMeeting
            ,String contentId, String source, String cardUrl, String scene, String pageFrom) {
        if (MeetingUtil.isPriveTecOn(mContext)) {
            return;
        }
        // Unlike the other builders, the show-room parser also receives both user ids and the card
        // URL, alongside scene, content id and source.
        ShowRoomParamParse parese = new ShowRoomParamParse(scene, contentId, source, cardUrl, selfId, targetId);
        StartMeetingParam param = new StartMeetingParam(parese);
        param.avatarUrl = avatarUrl;
        param.targetName = targetName;
        param.fromLoginId = selfId;
        param.targetId = targetId;
        param.isVideo = isVideoMeeting;
        param.fromPage = pageFrom;
        param.meetingType = isVideoMeeting ? AliYunMeetingTypeEnum.VIDEO.getName() : AliYunMeetingTypeEnum.VOICE.getName();
        param.isCall = true;
        startCall(param);
    }

    public void startCallWithScene(String selfId, String targetId, String targetName, String avatarUrl, boolean isVideoMeeting,String extraIntent, String pageFrom) {
        if (MeetingUtil.isPriveTecOn(mContext)) {
            return;
        }
        // The caller-supplied extraIntent string goes to DirectUrlParamParse as is, with no
        // content id or source.
        DirectUrlParamParse parse = new DirectUrlParamParse(extraIntent);
        StartMeetingParam param = new StartMeetingParam(parse);
        param.avatarUrl = avatarUrl;
        param.targetName = targetName;
        param.fromLoginId = selfId;
        param.targetId = targetId;
        param.isVideo = isVideoMeeting;
        param.meetingType = isVideoMeeting ? AliYunMeetingTypeEnum.VIDEO.getName() : AliYunMeetingTypeEnum.VOICE.getName();
        param.isCall = true;
        param.fromPage = pageFrom;
        startCall(param);
    }

    /**
     * Starts the screen first, then tracks; the tracked meetingType and event name come from
     * isVideo, not from param.meetingType, and toLoginId and ToId both carry the target id.
     */
    public void startCall(StartMeetingParam param) {
        CallMakeWaitingActivity.start(mContext, param);
        HashMap<String, String> trackParams = new HashMap<>();
        trackParams.put("fromLoginId", param.fromLoginId);
        trackParams.put("toLoginId", param.targetId);
        trackParams.put("ToId", param.targetId);
        trackParams.put("meetingType", param.isVideo?AliYunMeetingTypeEnum.VIDEO.getName():AliYunMeetingTypeEnum.VOICE.getName());
        trackParams.put("type", "aliyun");
        trackParams.put("from",param.fromPage);
        TrackUtil.track(param.isVideo ? "2020MC_VideoCall_Click" : "2020MC_VoiceCall_Click", trackParams);
    }

    public void receivePushNotice(String cloudMessageInfo) {
        // Any exception from parsing or handling is caught and printed, so a malformed push never
        // reaches the caller; a push that parses to null is dropped silently.
        try {
            MeetingSignalData info = PriveTecPushUtil.parseEvent(cloudMessageInfo);
            if (info == null) {
                return;
            }
            onMeetingSignal(info, "push");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void receiveImNotice(String messageType, String loginId) {
        MeetingSignalData info = new MeetingSignalData();
        info.loginId = loginId;
        // Each of the four recognised message-type codes selects one event; because the strings
        // differ, at most one branch matches, and an unrecognised type leaves meetingEvent null.
        if (String.valueOf(2104).equals(messageType)) {
            info.meetingEvent = AliYunMeetingEventEnum.CANCELLED.getEventName();
        }
        if (String.valueOf(2103).equals(messageType)) {
            info.meetingEvent = AliYunMeetingEventEnum.DECLINED.getEventName();
        }
        if (String.valueOf(2107).equals(messageType)) {
            info.meetingEvent = AliYunMeetingEventEnum.TIMEOUT_THREE_MINUTE.getEventName();
        }
        if (String.valueOf(2109).equals(messageType)) {
            info.meetingEvent = AliYunMeetingEventEnum.BUSY.getEventName();
        }
        if (info.meetingEvent == null) {
            return;
        }
        // The broadcast goes out before SignalProcessor filtering, and then the signal is
        // processed like a push, with channel im.
        sendEventBroadcast(info);
        onMeetingSignal(info, "im");
    }

    /**
     * SignalProcessor decides which signals are usable; a null result means none are, and nothing
     * happens.
     */
    public void onMeetingSignal(List<MeetingSignalData> info, String pushType) {
        List<MeetingSignalData> usableInfoList = SignalProcessor.getInstance().onSignals(info, pushType);
        if (usableInfoList != null) {
            for (MeetingSignalData usableInfo : usableInfoList) {
                onUsableMeetingSignal(usableInfo, pushType);
            }
        }
    }

    public void onMeetingSignal(MeetingSignalData info, String pushType) {
        // Wraps the single signal in an immutable one-element list so both overloads share the
        // same processing path.
        List<MeetingSignalData> usableInfoList = SignalProcessor.getInstance().onSignals(Collections.singletonList(info), pushType);
        if (usableInfoList != null) {
            for (MeetingSignalData usableInfo : usableInfoList) {
                onUsableMeetingSignal(usableInfo, pushType);
            }
        }
    }

    private void onUsableMeetingSignal(MeetingSignalData info, String pushType) {
        // A CALL opens the answer flow before the broadcast is sent; every usable signal is
        // broadcast, and only CANCELLED or TIMEOUT_THREE_MINUTE are also forwarded to the bridge,
        // which is skipped when none is registered.
        if (AliYunMeetingEventEnum.CALL.isSameEvent(info.meetingEvent)) {
            openCallAnswer(info);
        }
        sendEventBroadcast(info);
        if (AliYunMeetingEventEnum.CANCELLED.isSameEvent(info.meetingEvent)
            || AliYunMeetingEventEnum.TIMEOUT_THREE_MINUTE.isSameEvent(info.meetingEvent)) {
            IPriveTecBridge priveTecBridge = PriveTecHelper.getInstance().getBridge();
            if (priveTecBridge != null) {
                priveTecBridge.onEvent(2, info.meetingCode);
            }
        }
    }

    /**
     * Time the previous event broadcast was scheduled; it starts at zero, so the first CANCELLED
     * is never delayed.
     */
    private long lastMessageTime;

    private void sendEventBroadcast(final MeetingSignalData info) {
        long delayTime = 0;
        if (AliYunMeetingEventEnum.CANCELLED.isSameEvent(info.meetingEvent)) {
            // A cancel is held until two seconds after the previous broadcast was scheduled: if
            // that was 500 ms ago, the delay is 2000 - 500 = 1500 ms; if it was 3000 ms ago,
            // max(0, -1000) gives 0.
            delayTime = Math.max(0, 2000 - (System.currentTimeMillis() - lastMessageTime));
        }
        // Broadcasts are sent on the main thread, through the handler that init creates.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = PriveTecPushUtil.getInfoBroadcastIntent(info);
                mContext.sendBroadcast(intent);
            }
        }, delayTime);
        // Updated for every event type, not just cancels, so any recent broadcast delays a
        // following cancel.
        lastMessageTime = System.currentTimeMillis();
    }

    private void openCallAnswer(MeetingSignalData info) {
        String mySelfId = info.loginId;
        String targetId = info.contactLoginId;
        // Any meetingType that VIDEO does not match is treated as voice.
        boolean isVideoType = AliYunMeetingTypeEnum.VIDEO.isSameType(info.meetingType);
        JoinMeetingParam param = JoinMeetingParam.createJoinParam(mySelfId, targetId,
            isVideoType ? AliYunMeetingTypeEnum.VIDEO.getName() : AliYunMeetingTypeEnum.VOICE.getName(),
            info.meetingCode, "", isVideoType, null, info.sourceCardUrl, false);
        IPriveTecBridge bridge = PriveTecHelper.getInstance().getBridge();
        if (bridge != null) {
            // Name and avatar come from the bridge when one is registered and it returns a pair;
            // otherwise they stay unset on the param.
            Pair<String, String> targetNameAndAvatar = bridge.getTargetNameAndAvatar(targetId, mySelfId);
            if (targetNameAndAvatar != null) {
                param.targetName = targetNameAndAvatar.first;
                param.avatarUrl = targetNameAndAvatar.second;
            }
        }
        // When isPriveTecOn reports true, the incoming call is answered with a BUSY event instead
        // of the answer screen being shown.
        if (MeetingUtil.isPriveTecOn(mContext)) {
            MeetingOperationUtil.sendEvent(false, param, AliYunMeetingEventEnum.BUSY, null);
        } else {
            CallWaitingAnswerActivity.start(mContext, param);
        }
    }
    private void receiveSdkUiHangup(EventBridgeData data, boolean isCaller) {
        // A fresh helper whose data is set before sending, so the HAND_UP event goes out
        // immediately rather than being queued.
        EventBridgeHelper helper = new EventBridgeHelper();
        helper.updateBridgeData(data);
        helper.pendingSendBridgeEvent(AliYunMeetingEventEnum.HAND_UP,isCaller);
    }


    private BroadcastReceiver mNoticeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents are handled in priority order: a non-empty push_url string, then a parcelled
            // signal, then hang-up data; the first one present wins.
            String cloudMessageString = intent.getStringExtra("push_url");
            if (!TextUtils.isEmpty(cloudMessageString)) {
                receivePushNotice(cloudMessageString);
                return;
            }
            MeetingSignalData info = intent.getParcelableExtra("icbu.cloudmeeting.meeting.info");
            if (info != null) {
                String pushType = intent.getStringExtra("channel");
                // A parcelled signal goes straight to onUsableMeetingSignal, skipping
                // SignalProcessor, and is tracked as a background click.
                onUsableMeetingSignal(info,pushType);
                HashMap<String, String> trackParams = new HashMap<>();
                trackParams.put("fromLoginId", info.loginId);
                trackParams.put("toLoginId", info.contactLoginId);
                trackParams.put("meetingType", info.meetingType);
                trackParams.put("meetingCode", info.meetingCode);
                TrackUtil.track("2020MC_MEETING_CLICK_IN_BACKGROUND", trackParams);
                return;
            }
            // 通话过程中的挂断通知
            EventBridgeData data = intent.getParcelableExtra("hangup_info");
            // isCaller defaults to true when the extra is absent; an intent without hangup_info is
            // ignored.
            boolean isCaller = intent.getBooleanExtra("hangup_is_caller",true);
            if(data != null){
                receiveSdkUiHangup(data,isCaller);
            }
        }
    };
}
