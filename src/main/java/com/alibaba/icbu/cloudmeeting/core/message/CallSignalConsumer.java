/*
 * Handles incoming meeting signals. A call signal builds join parameters and either moves the
 * meeting presenter into a fixed state or opens an answer screen. End-type signals mark the
 * meeting ended and clear its notification. On the answer path, a background notification task is
 * posted to the main thread one second later, and openCallAnswer may remove it first when it
 * replies busy. That task registers mNotifyCancelReceiver, which stops the ring on a cancel
 * broadcast; end signals unregister the receiver too.
 */
package com.alibaba.icbu.cloudmeeting.core.message;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.alivepush.base.AlivePushInterface;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.base.CloudMeetingInterface;
import com.alibaba.icbu.privetec.core.PriveTecPushUtil;
import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingTypeEnum;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.control.SignalProcessor;
import com.alibaba.icbu.privetec.inner.mtop.bean.JoinMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.ui.CallWaitingAnswerActivity;
import com.alibaba.icbu.cloudmeeting.inner.ui.CallWaitingAnswerActivityForAliRtc;
import com.alibaba.icbu.cloudmeeting.inner.utils.DynamicMeetingUtils;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.MeetingOperationUtil;
import com.alibaba.icbu.privetec.inner.utils.MeetingSwitchManager;
import com.alibaba.icbu.privetec.inner.utils.MeetingUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

public class CallSignalConsumer implements MessageConsumer {

    private static final String TAG = "ICBU-Meeting_CallSignalConsumer";
    /**
     * Static and bound to the main looper, so every instance posts to one queue. Both the delayed
     * notification and the receiver's unregistering run on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the pending background notification task so openCallAnswer can cancel it. It is set
     * back to null once the task has shown a notification or been removed.
     */
    private Runnable mNotifyInBackground;

    /**
     * Returns (selfId, targetId). The pair is (contactAliId, aliId) when the current account
     * matches contactAliId, or when neither id matches but contactAliId maps to a login id with
     * stored account info. Otherwise it is (aliId, contactAliId). Example: current account "A",
     * aliId "B", contactAliId "A" gives ("A", "B").
     */
    private Pair<String, String> correctId(MeetingSignalData data) {
        String selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        if (selfAliId.equals(data.contactAliId)) {
            return contactAliId2AliId(data);
        } else if (selfAliId.equals(data.aliId)) {
            return aliId2ContactAliId(data);
        } else {
            //通过 contactAliId 反查登录 id，判断其是否为本机已登录账号
            String loginId = ImIdHelper.getInstance().loginIdBySelfAliId(data.contactAliId);
            if (loginId == null) {
                return aliId2ContactAliId(data);
            } else {
                if (MemberInterface.getInstance().getAccountInfoByLoginId(loginId) == null) {
                    // Reported when contactAliId resolves to a login id but that account has no
                    // stored info. The record includes whether this ran on the main thread, and
                    // the ids then fall back to aliId as self.
                    TrackMap trackMap = new TrackMap("contactAliId",data.contactAliId)
                            .addMap("aliId",data.aliId)
                            .addMap("mainLooper",Looper.myLooper() == Looper.getMainLooper());
                    ImUtils.monitorUT("ImMeetCorrectIdPairWithIO",trackMap);
                    return aliId2ContactAliId(data);
                } else {
                    return contactAliId2AliId(data);
                }
            }
        }
    }

    private void handleCallEventOnMessageArrive(final MeetingSignalData info, final String receiveChannel, boolean needTrack) {
        MeetingSwitchManager.setCallerSupportRtcMode(info.meetingServer);
        LogUtil.d(TAG, "收到call ,meetingServer="+ info.meetingServer);

        //通知业务线来电开始
        CloudMeetingInterface.getInstance().notifyCallStarted(info.meetingCode);

        Pair<String, String> pair = correctId(info);
        final String targetId = pair.second;
        String selfId = pair.first;
        //根据Server类型进行加入会议
        boolean isVideoMeeting = AliYunMeetingTypeEnum.VIDEO.isSameType(info.meetingType);
        // The meeting type name and the video flag both depend on whether meetingType matches
        // VIDEO; any other type is treated as voice.
        final JoinMeetingParam param = JoinMeetingParam.createJoinParam(
                targetId, selfId,
                isVideoMeeting ? AliYunMeetingTypeEnum.VIDEO.getName() : AliYunMeetingTypeEnum.VOICE.getName(),
                info.meetingCode, "", isVideoMeeting, null, info.sourceCardUrl, false);
        // For meetingServer "1", "2" or null, no answer screen opens. The call is tracked as
        // online, and the presenter gets the params and enters state 22 with reason
        // "call_not_support".
        if ("1".equals(info.meetingServer)
                || "2".equals(info.meetingServer)
                || info.meetingServer == null) {
            TrackMap trackMap = new TrackMap();
            trackMap.put("receiveChannel", receiveChannel);
            trackMap.put("businessLine", "meeting");
            TrackUtil.track("2020MC_MEETING_PERF",info,"online",trackMap);

            MeetingPresenter.getInstance().setJoinMeetingParam(param);
            MeetingPresenter.getInstance().initMeetingStateHandle();
            MeetingPresenter.getInstance().enterState(22, "call_not_support");
        } else {
            JoinMeetingParam curJoinMeetingParam = MeetingPresenter.getInstance().getCurRunningMeetingInfo();
            // A call signal whose meetingCode equals the meeting currently running is dropped,
            // with no notification and no answer screen.
            if (curJoinMeetingParam != null && TextUtils.equals(curJoinMeetingParam.meetingCode,info.meetingCode)) {
                LogUtil.e(TAG,"忽略自己拨打的信令自己又收到");
                return;
            }
            final Context appContext = SourcingBase.getInstance().getApplicationContext();
            // Answer timing starts here, before the notification is scheduled and the answer
            // screen opens.
            MeetingPresenter.getInstance().mStartAnswerTime = System.currentTimeMillis();
            mNotifyInBackground = new Runnable() {
                @Override
                public void run() {
                    TrackMap trackMap = new TrackMap();
                    boolean offline = "offline".equals(receiveChannel);
                    // The offline channel is reported under the name "push".
                    trackMap.put("receiveChannel", offline ? "push" : receiveChannel);
                    trackMap.put("businessLine", "meeting");
                    trackMap.put("role", "Receiver");
                    // Both checks run when the task executes, one second after the signal. A
                    // meeting that was joined or ended in that window gets no notification and is
                    // only tracked.
                    if (!PriveTecPushUtil.isInMeeting(appContext) && !SignalProcessor.getInstance().isMeetingEnd(info.meetingCode)) {
                        LogUtil.d(TAG, "开始后台提醒用户");
                        Pair<String, String> targetNameAndAvatar = MeetingUtil.getTargetNameAndAvatar(selfId, targetId);
                        String template = appContext.getString(R.string.icbu_im_meeting_call_notice);
                        // "{0}" in the template is replaced by the target's name, or by targetId
                        // when no name is known.
                        String notice = template.replace("{0}", targetNameAndAvatar.first == null ? targetId : targetNameAndAvatar.first);
                        try {
                            boolean isBuyer = ImUtils.buyerApp();
                            PriveTecPushUtil.showMeetingArrivingNotification(appContext, isBuyer, param, notice, receiveChannel);
                        }catch (Throwable throwable) {
                            // A failed notification is reported with its error message. In debug
                            // builds the throwable is rethrown; otherwise the task goes on and
                            // still registers the cancel receiver.
                            ImUtils.monitorUT("ShowMeetingArrivingNotifyMonitor",trackMap.addMap("errorMsg",throwable.getMessage()));
                            if (ImLog.debug()) {
                                throw throwable;
                            }
                        }

                        appContext.registerReceiver(mNotifyCancelReceiver, new IntentFilter("icbu.cloudmeeting.push.cancel_event"));
                        if (needTrack) {
                            TrackUtil.track("2020MC_MEETING_PERF", info, "background", trackMap);
                        }
                        // Set to null so a later openCallAnswer does not try to remove a task that
                        // has already run.
                        mNotifyInBackground = null;
                    } else {
                        if (needTrack) {
                            TrackUtil.track("2020MC_MEETING_PERF", info, offline ? "offline" : "online", trackMap);
                        }
                    }
                }
            };
            // Posted before openCallAnswer runs, because openCallAnswer's busy branch removes this
            // same task from mainHandler.
            mainHandler.postDelayed(mNotifyInBackground,1000L);
            openCallAnswer(param);
        }
    }

    private void onUsableMeetingSignal(MeetingSignalData data, String channel, boolean needTrack) {
        // Call events go to the call handler, which does its own tracking. Other events are
        // tracked here as online when needTrack is set.
        if (AliYunMeetingEventEnum.CALL.isSameEvent(data.meetingEvent)) {
            handleCallEventOnMessageArrive(data, channel, needTrack);
        } else if (needTrack) {
            TrackMap trackMap = new TrackMap();
            trackMap.put("receiveChannel", channel);
            trackMap.put("businessLine", "meeting");
            TrackUtil.track("2020MC_MEETING_PERF",data,"online",trackMap);
        }
        // Cancelled, three-minute timeout and local end events all add the meetingCode to the
        // ended set, which the pending notification task checks. They also clear shown
        // notifications and drop the cancel receiver.
        if (AliYunMeetingEventEnum.CANCELLED.isSameEvent(data.meetingEvent)
                || AliYunMeetingEventEnum.TIMEOUT_THREE_MINUTE.isSameEvent(data.meetingEvent)
                || AliYunMeetingEventEnum.LOCAL_END.isSameEvent(data.meetingEvent)) {
            PriveTecPushUtil.endedMeetings.add(data.meetingCode);
            PriveTecPushUtil.clearNotify(SourcingBase.getInstance().getApplicationContext());
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example when no background notification was shown; the empty catch
            // absorbs that.
            try {
                SourcingBase.getInstance().getApplicationContext().unregisterReceiver(mNotifyCancelReceiver);
            } catch (Exception e) {
            }
        }
    }

    private void openCallAnswer(JoinMeetingParam param) {
        // Fills the display name and avatar on the param object, which the answer screen or the
        // busy event then carries.
        Pair<String, String> pair = MeetingUtil.getTargetNameAndAvatar(param.getSelfAliId(), param.getTargetAliId());
        param.targetName = pair.first;
        param.avatarUrl = pair.second;

        // When PriveTec is on or alive push is active, the call gets a BUSY event instead of a
        // screen, and any pending background notification is cancelled.
        if (MeetingUtil.isPriveTecOn() || (AlivePushInterface.getInstance()!= null && AlivePushInterface.getInstance().isAlivePush())) {
            MeetingOperationUtil.sendEvent(false, param,
                    AliYunMeetingEventEnum.BUSY, null);
            if (mNotifyInBackground != null) {
                mainHandler.removeCallbacks(mNotifyInBackground);
                mNotifyInBackground = null;
                LogUtil.d(TAG,"移除后台提醒任务");
            }
        } else {
            //动态会议模块已安装或非买家端时使用阿里云rtc接听页
            if (DynamicMeetingUtils.isMeetingInstalled() || !ImUtils.buyerApp()) {
                CallWaitingAnswerActivityForAliRtc.start(SourcingBase.getInstance().getApplicationContext(), param);
            } else {
                CallWaitingAnswerActivity.start(SourcingBase.getInstance().getApplicationContext(), param);
            }
        }
    }

    private static Pair<String, String> aliId2ContactAliId(MeetingSignalData data) {
        return new Pair<>(data.aliId, data.contactAliId);
    }

    private static Pair<String, String> contactAliId2AliId(MeetingSignalData data) {
        return new Pair<>(data.contactAliId, data.aliId);
    }

    @Override
    public void onMessageArrive(MeetingSignalData data, String channel) {
        // Signals arriving through this entry are always tracked.
        onUsableMeetingSignal(data, channel, true);
    }

    /**
     * Registered only by the background notification task. On a cancel broadcast it stops the ring
     * and unregisters itself.
     */
    private BroadcastReceiver mNotifyCancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PriveTecPushUtil.cancelRing();
            // Unregistering is posted to the main handler, so it happens after onReceive returns.
            // The catch covers the case where an end signal has already unregistered the receiver.
            mainHandler.post(() -> {
                try {
                    SourcingBase.getInstance().getApplicationContext().unregisterReceiver(mNotifyCancelReceiver);
                } catch (Exception e) {
                }
            });
        }
    };
}
