/*
 * Handles incoming multi-person meeting call signals. It first tracks a performance event, then
 * drops the signal in an AAB runtime, for other event types, or while a meeting or call is already
 * active. Otherwise it opens the answer page. If after 2.5 seconds neither the answer page nor a
 * permission page is on top, it shows a notification and registers a receiver whose cancel
 * broadcast stops the ring. The main-thread Handler serves both the delayed check and the
 * receiver's unregister step.
 */
package com.alibaba.icbu.cloudmeeting.multimeeting;

import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.privetec.core.PriveTecPushUtil;
import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.core.message.MessageConsumer;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.privetec.inner.utils.MeetingUtil;
import com.alibaba.icbu.cloudmeeting.multimeeting.ui.AnswerMultiMeetingActivity;

public class MultiMeetingCallConsumer implements MessageConsumer {

    private static final String TAG = "ICBU-Meeting_MMCallConsumer";
    /**
     * Bound to the main looper, so the delayed fallback and the receiver's unregister both run on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Registered only when the fallback notification is shown. On the cancel broadcast it stops
     * the ring and then unregisters itself; the exception thrown when it is no longer registered
     * is swallowed.
     */
    private BroadcastReceiver mNotifyCancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 提示音停止播放
            PriveTecPushUtil.cancelRing();
            // 取消广播监听
            mHandler.post(() -> {
                try {
                    SourcingBase.getInstance().getApplicationContext().unregisterReceiver(mNotifyCancelReceiver);
                } catch (Exception e) {
                }
            });
        }
    };

    @Override
    public void onMessageArrive(MeetingSignalData data, String clientId) {
        // The same trackMap is sent once unchanged and again with a reason key when the call is
        // refused, so a refused call yields two events.
        TrackMap trackMap = new TrackMap(
                "meetingId", data.meetingCode
        ).addMap("businessLine", "zoomMeeting")
                .addMap("currentTimestamp", System.currentTimeMillis())
                .addMap("aliId", data.aliId)
                ;
        MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Zoom_Meeting_PERF", trackMap);
        // In an AAB runtime the signal is only tracked, never acted on.
        if (SourcingBase.getInstance().getRuntimeContext().isAAB()) {
            return;
        }

        if (!(AliYunMeetingEventEnum.MULTI_MEETING_CALL.isSameEvent(data.meetingEvent))) {
            return;
        }
        // 如果在多人会议中，则不响应
        if (MultiMeetingUtils.isInMultiMeeting()) {
            LogUtil.d(TAG, "busy，不响应:" + data.meetingCode);
            // A busy user is told by a toast, while the in-call case below is silent apart from
            // the log.
            ToastUtil.showToastLong(SourcingBase.getInstance().getApplicationContext(), R.string.asc_zoom_meeting_current_in_meeting);
            trackMap.addMap("reason", "in meeting");
            MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Zoom_Meeting_PERF", trackMap);
            return;
        }
        if (MeetingUtil.isPriveTecOn()) {
            trackMap.addMap("reason", "in call");
            MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Zoom_Meeting_PERF", trackMap);
            // 如果在音视频通话中，则不响应
            LogUtil.d(TAG, "当前正在音视频通话，不响应:" + data.meetingCode);
            return;
        }
        openAnswerPage(data);
        // 2500 ms gives the answer activity time to reach the top of the task. Below API 23
        // isInPrePage is always false, so there the notification is always shown.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MultiMeetingUtils.isInPrePage()) {
                    return;
                }
                LogUtil.d(TAG, "接听页面没有弹出，需要展示通知");
                // A fresh config is built here; it carries the same ids as the one handed to the
                // answer page.
                MultiMeetingConfig config = createConfig(data);
                Pair<String, String> targetNameAndAvatar = MeetingUtil.getTargetNameAndAvatar(config.selfAliId, config.targetAliId);
                String targetName = targetNameAndAvatar.first;
                String invitePattern = SourcingBase.getInstance().getApplicationContext().getString(R.string.asc_zoom_meeting_invite_you_meeting);
                String content = replaceText(invitePattern, targetName);
                // 展示通知栏
                PriveTecPushUtil.showMultiMeetingArriveNotification(SourcingBase.getInstance().getApplicationContext(), config, content);
                // 注册通知栏监听
                SourcingBase.getInstance().getApplicationContext().registerReceiver(mNotifyCancelReceiver, new IntentFilter("icbu.cloudmeeting.mm.push.cancel_event"));
            }
        }, 2500);
    }

    private void openAnswerPage(MeetingSignalData data) {
        AnswerMultiMeetingActivity.start(SourcingBase.getInstance().getApplicationContext(), createConfig(data));
    }

    private String replaceText(String origin, String targetName) {
        // Tries the {{0}} placeholder first and falls back to {{{}}} only if nothing changed. For
        // example, pattern "{{0}} invites you" with name "T" gives "T invites you", and a pattern
        // with neither placeholder comes back unchanged.
        String replace = origin.replace("{{0}}", targetName);
        if (replace.equals(origin)) {
            replace = origin.replace("{{{}}}", targetName);
        }
        return replace;
    }

    private MultiMeetingConfig createConfig(MeetingSignalData data) {
        MultiMeetingConfig config = new MultiMeetingConfig();
        config.meetingCode = data.meetingCode;
        // This side is the receiver of the call. correctId's first id is taken as self and its
        // second as the other party.
        config.isCaller = false;
        Pair<String, String> ids = MeetingUtil.correctId(data);
        config.selfAliId = ids.first;
        config.targetAliId = ids.second;
        return config;
    }
}
