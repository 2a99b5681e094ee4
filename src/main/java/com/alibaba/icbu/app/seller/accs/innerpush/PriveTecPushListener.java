/*
 * Handles inapp pushes that carry meeting signals: it decodes the payload off the calling thread,
 * forwards the signal to the meeting helper, and for an incoming call while the app is in the
 * background it later posts a system notification. onBusinessDataArrived filters out other service
 * ids and empty payloads. A background Job then turns the UTF-8 JSON into an InnerPushObj, and its
 * success callback hands any non-null result to prcessMeetingPush. That method parses the lpUrl
 * field into MeetingSignalData and drops the push when the target account is known and offline. It
 * then runs notifyPriveTec and the call-notification step, in that order.
 */
package com.alibaba.icbu.app.seller.accs.innerpush;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import com.alibaba.ariver.tools.core.HandlerManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.api.hint.HintEvent;
import com.alibaba.icbu.alisupplier.api.hint.HintNotification;
import com.alibaba.icbu.alisupplier.api.hint.IHint;
import com.alibaba.icbu.alisupplier.bizbase.base.notification.NotificationIconCompat;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;
import com.alibaba.icbu.app.seller.accs.innerpush.pojo.InnerPushObj;
import com.alibaba.icbu.cloudmeeting.core.PriveTecHelper;
import com.alibaba.icbu.privetec.core.PriveTecPushUtil;
import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.hint.handlers.NotificationHintHandler;
import com.taobao.daldafen.module.im.utils.PriveTecChannelUtils;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PriveTecPushListener implements AccsBusinessDataListener {

    @Override
    public void onBusinessDataArrived(Context context, String serviceId, Object businessData, String dataId, byte[] data, String userId) {
        // Must equal the id IntlAppReceiver maps to InappPushService; pushes for any other service
        // are left to other listeners.
        if (!"icbu-mobile-inapp-push".equals(serviceId)) {
            return;
        }
        if (data == null || data.length == 0) {
            return;
        }

        // 所有解析都在子线程
        Async.on(new Job<InnerPushObj>() {
            @Override
            public InnerPushObj doJob() throws Exception {
                InnerPushObj pushContent = null;
                try {
                    // Bytes are decoded as UTF-8 explicitly rather than with the platform default
                    // charset. Any decode or JSON error leaves pushContent null, which the success
                    // callback below treats as nothing to do.
                    String jsonContent = new String(data, StandardCharsets.UTF_8);
                    pushContent = JSONObject.parseObject(jsonContent, InnerPushObj.class);
                } catch (Throwable e) {
                    // parse error
                }
                return pushContent;
            }
        }).success(new Success<InnerPushObj>() {
            @Override
            public void result(InnerPushObj innerPushObj) {
                if (innerPushObj == null) {
                    return;
                }
                prcessMeetingPush(innerPushObj);
            }
        }).fire(Queues.obtainDefaultQueue());
    }

    private void prcessMeetingPush(InnerPushObj innerPushObj) {
        // An lpUrl that does not parse into a signal ends processing here: nothing is forwarded
        // and no notification is shown.
        MeetingSignalData data = PriveTecPushUtil.parseEvent(innerPushObj.lpUrl);
        if (data == null) {
            return;
        }
        //若账号不在线，不做处理
        if (!TextUtils.isEmpty(data.contactLoginId)) {
            // Accounts are looked up by the contact login id with a fixed prefix; for example,
            // contactLoginId "abc" gives the key "enaliintabc". An unknown account (null) does not
            // block the push; only a known account that is offline does. An empty contactLoginId
            // skips the check entirely.
            Account account = AccountManager.getInstance().getAccount("enaliint" + data.contactLoginId);
            if (account != null && !account.isOnline()) {
                return;
            }
        }

        // The signal is forwarded before the foreground check, so it reaches the helper whether or
        // not a notification follows.
        notifyPriveTec(innerPushObj.lpUrl);

        //如果是呼叫，并且不在前台，则发通知条
        if (AliYunMeetingEventEnum.CALL.isSameEvent(data.meetingEvent) && !isInFront()) {
            // The task is queued on a worker thread with a delay argument of 2000. Both outcomes
            // record the same perf event with receiveChannel set to push and differ only in the
            // online or background label.
            HandlerManager.getInstance().runOnWorkerThread(new Runnable() {
                @Override
                public void run() {

                    Map<String, String> pageParams = new HashMap<>();
                    pageParams.put("receiveChannel", "push");

                    // If a meeting is already active when the task runs, only the event is tracked
                    // and no notification is shown.
                    if (PriveTecPushUtil.isInMeeting(AppContext.getInstance().getContext())) {
                        TrackUtil.track("2020MC_MEETING_PERF", data, "online", pageParams);
                    } else {
                        TrackUtil.track("2020MC_MEETING_PERF", data, "background", pageParams);
                        showNotification(innerPushObj, data);
                    }
                }
            }, 2000);
        }
    }

    /**
     * 是否在前台
     */
    private boolean isInFront() {
        return AppVisibleManager.isForeground();
    }

    private void notifyPriveTec(String lpUrl) {
        MeetingSignalData data = PriveTecPushUtil.parseEvent(lpUrl);
        // Only channels 1 and 2 forward the signal, as a one-element list tagged "push". For any
        // other channel value the signal is dropped here, though the caller's notification step
        // still runs.
        if (PriveTecChannelUtils.getChannel() == 2 || PriveTecChannelUtils.getChannel() == 1) {
            PriveTecHelper.getInstance().onMeetingSignal(Collections.singletonList(data), "push");
        }
    }

    /**
     * 接收accs推送的新呼叫，且不在前台时发送通知条
     */
    private void showNotification(InnerPushObj innerPushObj, MeetingSignalData data) {
        Intent intent = PriveTecPushUtil.getPushUrlBroadcastIntent(innerPushObj.lpUrl);
        // Request code 0 with FLAG_UPDATE_CURRENT means a matching PendingIntent that already
        // exists is reused, and its extras are replaced by this intent's.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppContext.getInstance().getContext(), 0
                , intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final HintNotification notification = new HintNotification();
        // The notification both rings, using the system message sound type, and vibrates; the
        // content text also serves as the ticker.
        notification.setSmallIcon(NotificationIconCompat.getSmallIconResId(NotificationIconCompat.Type.DALDAFEN))
                .setTitle(innerPushObj.title)
                .setContent(innerPushObj.content)
                .setPendingIntent(pendingIntent)
                .setTicker(innerPushObj.content)
                .setRingSoundType(SoundPlaySetting.BizType.SYSTEM_MSG.getValue())
                .setNeedVibrate(true).setNeedRing(true);
        // The hint always returns SHOW as its action. The event passed in is built from the hash
        // of the meeting code's string form and 0, and getNotifyId returns that event's getType
        // value.
        NotificationHintHandler.getInstance().handle(new IHint.NotificationHint() {
            @Override
            public HintAction getHintAction(HintEvent hintEvent) {
                return HintAction.SHOW;
            }

            @Override
            public HintNotification getNotification(HintEvent hintEvent) {
                return notification;
            }

            @Override
            public int getNotifyId(HintEvent hintEvent) {
                return hintEvent.getType();
            }

            @Override
            public int getHintSubType() {
                //无开关、单独场景用途
                return 0x1000;
            }

            @Override
            public int getHintType() {
                return 11;
            }
        }, new HintEvent(String.valueOf(data.meetingCode).hashCode(), 0));


    }
}
