/*
 * Turns cloud meeting call signals into MeetingSignalData and hands them to PriveTecHelper along
 * two paths: an IM push listener that init registers, and URI strings passed to onMeetingArrived.
 * The IM path parses talk or text messages off the calling thread, drops stale offline ones, and
 * queues each signal in the shared sIcbuExtDatas and sSendTimes lists. A main-looper runnable
 * drains those lists one second after the first entry. The URI path reads query parameters and
 * signals at once, and PriveTecChannelUtils decides which path may carry call signals. init must
 * run first because it creates mainHandler, which both paths post to.
 */
package android.alibaba.hermes.im.util;

import android.alibaba.hermes.AppConstants;
import android.alibaba.hermes.im.PriveTecBridgeImpl;
import android.alibaba.hermes.im.notification.ImNotificationController;
import android.alibaba.im.common.model.im.IcbuExtData;
import android.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImPushListener;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.util.ImUtils;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.alibaba.support.pendingintent.IntentFlagUtil;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.core.PriveTecHelper;
import com.alibaba.icbu.privetec.core.PriveTecPushUtil;
import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.inner.ui.CallMakeWaitingActivity;
import com.alibaba.icbu.cloudmeeting.inner.ui.CallWaitingAnswerActivity;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.intl.android.notification.NotificationService;
import com.alibaba.intl.android.notification.builder.NotificationBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.alibaba.hermes.im.util.PriveTecChannelUtils;
import com.alibaba.im.common.utils.SysUtil;

/**
 * Feeds cloud meeting call signals from IM messages and from push URIs into PriveTecHelper.
 * Shows a call notification when a call arrives and isAppForeground() returns false.
 */
public class PriveTecUtils {

    /**
     * Set by onMeetingArrived; while it is true, the push listener drops IM messages sent before
     * sMeetArriveTime.
     */
    private static boolean sFromOfflinePush;
    /**
     * True while a flush runnable is pending. It is read and written only under the sIcbuExtDatas
     * lock, so only the first signal of a window posts a flush.
     */
    private static boolean isTick;
    /**
     * Created in init and null before it, so neither onMeetingNotification overload can post
     * before init has run.
     */
    private static Handler mainHandler;
    /**
     * Starts as the class-load time and is replaced on each onMeetingArrived call; it only matters
     * while sFromOfflinePush is true.
     */
    private static long sMeetArriveTime = System.currentTimeMillis();
    /**
     * Signals waiting for the next flush. The list is also the lock that guards sSendTimes and
     * isTick, because callers add on whatever thread runs the IM overload while the flush drains
     * on the main looper.
     */
    private static List<IcbuExtData> sIcbuExtDatas = new ArrayList<>();
    /**
     * Send times of the messages behind sIcbuExtDatas, in the same order.
     */
    private static List<Long> sSendTimes = new ArrayList<>();
    /**
     * Maps a chat event bizType to the event name PriveTecHelper receives; a bizType missing here
     * gives a null meetingEvent in the flush.
     */
    private static Map<Integer, String> callEvent = new HashMap<>();

    /**
     * Simple class names, compared with the resumed or paused activity in init's lifecycle
     * callbacks.
     */
    private static final String CALL_MAKE_WAITING_ACTIVITY =
            CallMakeWaitingActivity.class.getSimpleName();
    private static final String CALL_ANSWER_WAITING_ACTIVITY =
            CallWaitingAnswerActivity.class.getSimpleName();

    /**
     * Invoked by onMeetingArrived only after the signal has been forwarded, so a caller can finish
     * its jump; it is never invoked when the contact cannot be resolved.
     */
    public interface OnJumpFinishListener{
        void onJumpFinished();
    }

    static{
        // Fills the bizType table once at class load, for example 2104 maps to the CANCELLED event
        // name and 9508 to CALL.
        callEvent.put(9508, AliYunMeetingEventEnum.CALL.getEventName());
        callEvent.put(9509, AliYunMeetingEventEnum.SUCCESS_JOINED.getEventName());
        callEvent.put(2104, AliYunMeetingEventEnum.CANCELLED.getEventName());
        callEvent.put(2103, AliYunMeetingEventEnum.DECLINED.getEventName());
        callEvent.put(2107, AliYunMeetingEventEnum.TIMEOUT_THREE_MINUTE.getEventName());
        callEvent.put(2109, AliYunMeetingEventEnum.BUSY.getEventName());
        callEvent.put(2105, AliYunMeetingEventEnum.HAND_UP.getEventName());
        callEvent.put(9510, AliYunMeetingEventEnum.JOIN_AT_OTHER_DEVICE.getEventName());
    }

    /**
     * Must run once with the application before either path works. It wires the bridge into
     * PriveTecHelper, creates mainHandler, tracks the two call screens for
     * ImNotificationController, and registers the IM push listener.
     */
    public static void init(Application context) {
        PriveTecBridgeImpl.init(context);
        PriveTecHelper.getInstance()
                .init(context, PriveTecBridgeImpl.getPriveTecBridge(), true);
        // Every delayed notification check and every batch flush posts here, so their runnables
        // run on the main thread.
        mainHandler = new Handler(Looper.getMainLooper());

        context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                String currentActivityName = activity.getClass().getSimpleName();
                // Matches by simple class name, so ImNotificationController is told on resume that
                // either call screen is in front; onActivityPaused reports the matching pause.
                if (currentActivityName.equals(CALL_ANSWER_WAITING_ACTIVITY) ||
                        currentActivityName.equals(CALL_MAKE_WAITING_ACTIVITY)) {
                    ImNotificationController
                            .onNoImNotificationPageResume(activity.getClass());
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                String currentActivityName = activity.getClass().getSimpleName();
                if (currentActivityName.equals(CALL_ANSWER_WAITING_ACTIVITY) ||
                        currentActivityName.equals(CALL_MAKE_WAITING_ACTIVITY)) {
                    ImNotificationController
                            .onNoImNotificationPagePause(activity.getClass());
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

        ImPushListener imPushListener = new ImPushListener<ImMessage>() {
            @Override
            public void onPush(final ImMessage message) {
                // Only messages with an author and a talk or text element go on to parsing; every
                // other push is ignored here.
                if (message != null
                        && message.getAuthor() != null
                        && (message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_VIDEO_AUDIO_TALK
                        || message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_TEXT)) {
                    // Parsing and dispatch run through Async off the delivering thread; the lambda
                    // returns null because its result is not used.
                    Async.on(() -> {
                        IcbuExtData icbuExtData = HermesAtmUtils.parseIcbuData(message);
                        // Messages that carry no parseable ICBU data are not call signals and stop
                        // here.
                        if (icbuExtData == null) {
                            return null;
                        }
                        // Example: after onMeetingArrived(data, true, 1000, listener), a message
                        // sent at 999 ms is dropped and one sent at 1000 ms passes.
                        if(sFromOfflinePush && message.getSendTimeInMillisecond() < sMeetArriveTime) {
                            return null;
                        }
                        if (icbuExtData.chatEvent.bizType == 2104) {// 消除通知
                            clearVideoTalkNotify();
                        }

                        // A 2104 event still reaches this call after the notification is cleared,
                        // so the helper sees the cancellation too.
                        onMeetingNotification(icbuExtData, message);
                        return null;
                    }).fireAsync();
                }
            }

            @Override
            public void logout() {
            }
        };

        ImContextFactory.getInstance().with().registerMessagePushListener(imPushListener);
    }

    /**
     * Records the arrival time and offline flag for the push listener, sets the bridge's target
     * name and avatar for the contact in data, and then forwards data. Nothing is forwarded and
     * listener is not called when data lacks loginId or the account lookup yields null.
     */
    public static void onMeetingArrived(String data, boolean fromOfflinePush, long meetArriveTime, final OnJumpFinishListener listener) {
        sMeetArriveTime = meetArriveTime;
        sFromOfflinePush = fromOfflinePush;
        Uri uri = Uri.parse(data);
        String contactLoginId = uri.getQueryParameter("loginId");
        // A URI without a loginId query parameter is ignored entirely, including the forward to
        // onMeetingNotification.
        if(contactLoginId != null) {
            ImUser imUser = ImContextFactory.getInstance().with().getUser(contactLoginId);
            // A cached user counts only when its profile has an avatar; the name and avatar come
            // from that profile and the signal is forwarded synchronously.
            if (imUser != null && imUser.getUserProfile() != null && imUser.getUserProfile().getAvatar() != null) {
                PriveTecBridgeImpl.getPriveTecBridge()
                        .setTargetNickName(imUser.getUserProfile().getFullName());
                PriveTecBridgeImpl.getPriveTecBridge()
                        .setTargetUserAvatarUrl(imUser.getUserProfile().getAvatar());
                onMeetingNotification(data, fromOfflinePush);
                if(listener != null){
                    listener.onJumpFinished();
                }
            } else {
                // Otherwise the account is fetched on a network thread, and the forward and the
                // listener wait for it; success builds the name with getFullName and uses
                // originalPortraitPath as the avatar.
                Async.on(() -> MemberInterface.getInstance()
                        .getAccountInfoByRelation(contactLoginId))
                        .success(accountInfo -> {
                            if (null == accountInfo) {
                                return;
                            }
                            PriveTecBridgeImpl.getPriveTecBridge()
                                    .setTargetNickName(getFullName(accountInfo.firstName,accountInfo.lastName));
                            PriveTecBridgeImpl.getPriveTecBridge()
                                    .setTargetUserAvatarUrl(accountInfo.originalPortraitPath);
                            onMeetingNotification(data, fromOfflinePush);
                            if(listener != null){
                                listener.onJumpFinished();
                            }
                        }).fireNetworkAsync();
            }
        }
    }

    /**
     * Joins whichever parts are non-empty with one space between them. Example: ("first", "last")
     * gives "first last", ("first", null) gives "first", and when both parts are empty the result
     * is an empty name.
     */
    private static String getFullName(String firstName,String lastName){
        if(!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)){
            return firstName + " " + lastName;
        }else if(!TextUtils.isEmpty(firstName)){
            return firstName;
        }else if(!TextUtils.isEmpty(lastName)){
            return lastName;
        }else{
            return "";
        }
    }

    /**
     * Case-insensitive test: a contentMcmsKey such as "Meeting_VOICE_call" counts as voice.
     */
    public static boolean isVoice(IcbuExtData icbuExtData) {
        return icbuExtData.contentMcmsKey.toLowerCase().contains("voice");
    }

    /**
     * The URI path runs only when the channel is push or both. It builds one MeetingSignalData
     * from the query parameters and passes it to PriveTecHelper right away, whether the app is in
     * the foreground or not.
     */
    public static void onMeetingNotification(String meetingUriString, boolean fromOfflinePush) {
        if (PriveTecChannelUtils.getChannel() != PriveTecChannelUtils.CHANNEL_BOTH &&
                PriveTecChannelUtils.getChannel() != PriveTecChannelUtils.CHANNEL_PUSH) {
            return;
        }

        Uri uri = Uri.parse(meetingUriString);
        final MeetingSignalData meetingSignalData = new MeetingSignalData();

        meetingSignalData.loginId = uri.getQueryParameter("loginId");
        meetingSignalData.contactLoginId = uri.getQueryParameter("contactLoginId");
        // meetingRelatedCardUrl is percent-decoded once more after getQueryParameter has decoded
        // it.
        meetingSignalData.sourceCardUrl = Uri.decode(uri.getQueryParameter("meetingRelatedCardUrl"));
        meetingSignalData.meetingCode = uri.getQueryParameter("meetingCode");
        meetingSignalData.meetingType = uri.getQueryParameter("meetingType");
        meetingSignalData.meetingEvent = uri.getQueryParameter("meetingEvent");
        // timeMillis is required: a missing or non-numeric value makes parseLong throw, and the
        // signal is dropped before any tracking or helper call.
        try {
            meetingSignalData.timestamp = Long.parseLong(uri.getQueryParameter("timeMillis"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // A CALL that arrives while the app is in the background is checked again two seconds
        // later. A notification is shown only if PriveTecPushUtil then reports no meeting in
        // progress, and every branch tracks with receiveChannel set to push.
        if (AliYunMeetingEventEnum.CALL.isSameEvent(meetingSignalData.meetingEvent) && !isAppForeground()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Map<String,String> map = new HashMap<>();
                    map.put("receiveChannel","push");
                    if (PriveTecPushUtil
                            .isInMeeting(SourcingBase.getInstance().getApplicationContext())) {
                        TrackUtil.track("2020MC_MEETING_PERF", meetingSignalData,
                                fromOfflinePush ? "offline" : "online",map);
                    } else {
                        showNotification(meetingSignalData,"push");
                        TrackUtil.track("2020MC_MEETING_PERF", meetingSignalData,
                                "background",map);
                    }
                }
            }, 2000);
        } else {
            // In the foreground, or for any event other than CALL, the arrival is only tracked,
            // tagged offline or online by fromOfflinePush.
            Map<String,String> map = new HashMap<>();
            map.put("receiveChannel","push");
            TrackUtil.track("2020MC_MEETING_PERF", meetingSignalData,
                    fromOfflinePush ? "offline" : "online",map);
        }
        // Runs straight after the branch above, so the helper gets the signal before the delayed
        // background check fires.
        PriveTecHelper.getInstance()
                .onMeetingSignal(Collections.singletonList(meetingSignalData),"push");
    }

    /**
     * The IM path filters the event by bizType and channel, stores the sender's profile on the
     * bridge, and queues the signal for the one-second batch.
     */
    public static void onMeetingNotification(IcbuExtData icbuExtData, ImMessage imMessage) {
        // Only bizTypes listed in AppConstants.VIDEO_MSGS go further.
        if (!isVideoMsg(icbuExtData.chatEvent.bizType)) {
            return;
        }
        // CALL and SUCCESS_JOINED events (9508, 9509) are taken from IM only when the channel is
        // IM or both; every other event passes whatever the channel.
        if ((icbuExtData.chatEvent.bizType == 9508 || icbuExtData.chatEvent.bizType == 9509) &&
                PriveTecChannelUtils.getChannel() != PriveTecChannelUtils.CHANNEL_BOTH &&
                PriveTecChannelUtils.getChannel() != PriveTecChannelUtils.CHANNEL_IM) {
            return;
        }
        // A BUSY event (2109) counts only when the current account sent the message.
        if(icbuExtData.chatEvent.bizType == 2109 &&
                !ImUtils.isMessageSentByMySelf(imMessage,MemberInterface.getInstance().getCurrentAccountLoginId())){
            return;
        }
        final ImUser sender = imMessage.getAuthor();
        if (null == sender) {
            return;
        }
        // The caller's name and avatar are set only when a user profile is cached.
        if (sender.getUserProfile() != null) {
            PriveTecBridgeImpl.getPriveTecBridge()
                    .setTargetNickName(sender.getUserProfile().getFullName());
            PriveTecBridgeImpl.getPriveTecBridge()
                    .setTargetUserAvatarUrl(sender.getUserProfile().getAvatar());
        }

        // Signals arriving within one second are collected and dispatched together
        boolean windowOpen;
        // Adding the entry and swapping isTick under one lock means exactly one caller per window
        // reads false and posts the flush.
        synchronized (sIcbuExtDatas) {
            sIcbuExtDatas.add(icbuExtData);
            sSendTimes.add(imMessage.getSendTimeInMillisecond());
            windowOpen = isTick;
            isTick = true;
        }
        // Later signals in the same window return here, and their entries go out with the flush
        // already posted.
        if(windowOpen){
            return;
        }else{
            // The first entry is added and isTick is set before the flush is posted.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    List<MeetingSignalData> meetingSignalDataList = new ArrayList<>();
                    List<IcbuExtData> extDatas;
                    List<Long> sendTimes;
                    // The lists are copied, cleared and isTick reset under the lock, so signals
                    // that arrive while this batch is built open a new window.
                    synchronized (sIcbuExtDatas) {
                        extDatas = new ArrayList<>(sIcbuExtDatas);
                        sendTimes = new ArrayList<>(sSendTimes);
                        sIcbuExtDatas.clear();
                        sSendTimes.clear();
                        isTick = false;
                    }
                    // Any exception while building or dispatching is printed and swallowed; the
                    // cleared batch is not retried.
                    try {
                        for (int i = 0; i < extDatas.size(); i++) {
                            IcbuExtData extData = extDatas.get(i);
                            MeetingSignalData meetingSignalData = new MeetingSignalData();
                            // Entries without chatEvent or extParam are skipped, but i still
                            // advances, so sendTimes.get(i) stays paired with extDatas.get(i).
                            if (null != extData && null != extData.chatEvent && null != extData.chatEvent.extParam) {
                                // Each field reads the other key: loginId takes extParam's
                                // contactLoginId and contactLoginId takes its loginId.
                                meetingSignalData.loginId = (String) extData.chatEvent.extParam.get("contactLoginId");
                                meetingSignalData.contactLoginId = (String) extData.chatEvent.extParam.get("loginId");
                                meetingSignalData.sourceCardUrl = Uri.decode((String) extData.chatEvent.extParam.get("meetingRelatedCardUrl"));
                                meetingSignalData.meetingCode = (String) extData.chatEvent.extParam.get("meetingCode");
                                // meetingType carries the chat event's bizId as text, while
                                // bizType picks the event name below.
                                meetingSignalData.meetingType = String.valueOf(extData.chatEvent.bizId);
                                // Every entry gets the send time of its own message.
                                meetingSignalData.timestamp = sendTimes.get(i);
                                meetingSignalData.meetingEvent = callEvent.get(extData.chatEvent.bizType);
                                meetingSignalDataList.add(meetingSignalData);
                            }
                        }
                        PriveTecHelper.getInstance()
                                .onMeetingSignal(meetingSignalDataList,"im");
                        // Notification and tracking happen only for a batch of exactly one signal.
                        // For example, a call and a cancel within the same second make a batch of
                        // two, which only reaches the helper.
                        if (meetingSignalDataList.size() == 1) {
                            // A lone background CALL waits one more second, so the notification
                            // check comes about two seconds after the first signal, and it is
                            // skipped when PriveTecPushUtil reports a meeting in progress.
                            if (AliYunMeetingEventEnum.CALL.isSameEvent(meetingSignalDataList.get(0).meetingEvent) && !isAppForeground()) {
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Map<String,String> map = new HashMap<>();
                                        map.put("receiveChannel","IM");
                                        if (PriveTecPushUtil
                                                .isInMeeting(SourcingBase.getInstance().getApplicationContext())){
                                            TrackUtil.track("2020MC_MEETING_PERF", meetingSignalDataList.get(0), "online",map);
                                        }else{
                                            showNotification(meetingSignalDataList.get(0), "im");
                                            TrackUtil.track("2020MC_MEETING_PERF", meetingSignalDataList.get(0), "background", map);
                                        }
                                    }
                                }, 1000);
                            } else {
                                // In the foreground, or for any event other than CALL, the signal
                                // is only tracked as online with receiveChannel set to IM.
                                Map<String,String> map = new HashMap<>();
                                map.put("receiveChannel","IM");
                                TrackUtil.track("2020MC_MEETING_PERF", meetingSignalDataList.get(0), "online",map);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Linear search of AppConstants.VIDEO_MSGS; each Integer is unboxed for the == test, so values
     * compare by number, not by reference.
     */
    public static boolean isVideoMsg(int biz) {
        for (Integer videoMsgBiz : AppConstants.VIDEO_MSGS) {
            if (videoMsgBiz == biz) {
                return true;
            }
        }

        return false;
    }

    public static boolean isAppForeground() {
        // SysUtil counts started activities from app create on; init() runs only after sign-in,
        // when activities already started would be missing from a count kept here.
        return SysUtil.isForeground();
    }

    /**
     * The fixed id that showNotification posts under and clearVideoTalkNotify cancels.
     */
    public static final int NOTIFY_ID = 762668610;

    /**
     * The broadcast a tap on the call notification sends: the meeting controller's receiver reads
     * the signal from "icbu.cloudmeeting.meeting.info" and the channel it came by from "channel".
     */
    private static Intent getMeetingArriveIntent(MeetingSignalData meetingSignalData, String channel) {
        Intent intent = new Intent(PriveTecPushUtil.BROADCAST_ACTION_CONTROLLER_INFO);
        intent.putExtra("icbu.cloudmeeting.meeting.info", meetingSignalData);
        intent.putExtra(PriveTecPushUtil.BROADCAST_CHANNEL, channel);
        intent.setPackage(SourcingBase.getInstance().getApplicationContext().getPackageName());
        return intent;
    }

    /**
     * The text puts the bridge's current target nickname in place of "{0}" in the notice string.
     * The notification is built asynchronously, and the background-arrival event is tracked at
     * once without waiting for it.
     */
    private static void showNotification(MeetingSignalData meetingSignalData,String channel) {
        String text = SourcingBase.getInstance().getApplicationContext().getString(R.string.icbu_im_meeting_call_notice).replace("{0}", PriveTecBridgeImpl.getPriveTecBridge().getTargetNickName());
        Intent intent = getMeetingArriveIntent(meetingSignalData, channel);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call notification share one
        // PendingIntent, so a later call replaces the extras of an earlier one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(SourcingBase.getInstance().getApplicationContext(), 0, intent, IntentFlagUtil.wrapImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        new NotificationBuilder(
                SourcingBase.getInstance().getApplicationContext(), text, text)
                .setId(NOTIFY_ID)
                .setNotifyTag(meetingSignalData.meetingCode)
                .setGroupName("ImMessageGroup")
                .setChannelId("ali_trade_manager")
                .setPendingIntent(pendingIntent)
                .buildAsync(new NotificationBuilder.OnCallNotification() {
                    @Override
                    public void onCallNotification(Notification notification) {
                        // The sound is set on the built notification, just before it is posted, to
                        // the app's raw msg resource.
                        notification.sound = Uri.parse(
                                "android.resource://" + SourcingBase.getInstance()
                                        .getApplicationContext()
                                        .getPackageName() + "/raw/msg");
                        new NotificationService(SourcingBase.getInstance()
                                .getApplicationContext())
                                .notify(NOTIFY_ID, notification);
                    }
                });

        // The tracked map carries both login ids, the meeting type and the meeting code of this
        // signal.
        HashMap<String, String> map = new HashMap<>();
        map.put("fromLoginId", meetingSignalData.loginId);
        map.put("toLoginId", meetingSignalData.contactLoginId);
        map.put("meetingType", meetingSignalData.meetingType);
        map.put("meetingCode", meetingSignalData.meetingCode);

        TrackUtil.track("2020MC_MEETING_CALL_ARRIVE_IN_BACKGROUND", map);
    }

    /**
     * Cancels NOTIFY_ID through the system NotificationManager. Any Throwable is swallowed, so
     * callers such as the push listener on a 2104 event never see a failure.
     */
    public static void clearVideoTalkNotify() {
        try {
            NotificationManager nm = (NotificationManager) SourcingBase.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (null != nm) {
                nm.cancel(NOTIFY_ID);
            }
        } catch (Throwable th) {
        }
    }
}
