/*
 * Turns a tapped in-app IM notification into navigation plus click tracking, as a transient
 * startup activity with no screen of its own. onCreate waits until app boot has finished, showing
 * a splash view if it has not, and then until lifecycle playback ends before calling handleIntent.
 * handleIntent reads the type extra and opens the message list, opens a chat, or brings a running
 * video or voice call task to the front. It then records the push click and finishes the activity.
 * The static start method builds the launch intent for calls, and the KEY_ constants name the
 * extras both sides share.
 */
package com.alibaba.hermes.im;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.view.DefaultSplashView;
import android.alibaba.support.playback.ActivityLifecyclePlayBackListener;
import android.alibaba.support.playback.ActivityLifecyclePlayBackManager;
import android.alibaba.support.playback.BaseStartupActivity;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.android.sourcingbase.framework.startup.StartupRecord;
import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.hermes.im.notification.ImNotificationController;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.intl.android.msgbox.base.MsgBoxInterface;
import com.alibaba.intl.android.notification.pojo.PushMessage;
import com.alibaba.intl.android.notification.pojo.PushMessageExts;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ActivityImNotification extends BaseStartupActivity {

    private static final String TAG = "ActImNotification";

    @Deprecated
    public static final String KEY_ID = "key_id";
    public static final String KEY_MESSAGE_ID = "key_message_id";

    public static final String KEY_NAME = "key_name";
    public static final String KEY_ALI_ID = "key_aliId";
    public static final String KEY_LONG_LOGIN_ID = "key_longLoginId";
    public static final String KYE_STRATEGY = "key_strategy";
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_PUSH_MESSAGE_OBJ = "key_push_message_obj";

    public static final int TYPE_CONVERSATION = 1;
    public static final int TYPE_TALKING = 2;
    public static final int TYPE_VIDEO_TALK = 3;
    public static final int TYPE_VOICE_TALK = 4;
    public static final int TYPE_REUME = 5;

    public static final String ROOM_ID = "roomId";
    public static final String NICK = "nick";
    public static final String AVATAR_URL = "avatarUrl";
    public static final String SENDER_ID = "senderId";

    /**
     * Checked by getLauncherSysType after StartupRecord and before the push default.
     */
    private String mLauncherSysType = null;

    /**
     * Sets the framework's private Activity.mCalled flag to true by reflection, so that a
     * super.onCreate that threw part-way still counts as having been called. Any reflection
     * failure is only printed.
     */
    private void callSuperClass() {
        try {
            Field field = Activity.class.getDeclaredField("mCalled");
            field.setAccessible(true);
            field.setBoolean(this, true);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Maps the notification's MT string to the business type used for tracking. Checks run in
     * order and the first substring match wins, so "a_trade_market_b" gives "notice_order", not
     * "notice_promotion". "x_tradeManager_y" does not contain "_trade_" and gives "single". Null
     * or empty input returns null, and any other string gives "notice_other".
     */
    private String getTrackShowBizType(String mt) {
        String bizType = null;
        if (TextUtils.isEmpty(mt)) {
            return bizType;
        }
        if (mt.contains("_tradeManager_")) {
            bizType = "single";
        } else if (mt.contains("_trade_")) {
            bizType = "notice_order";
        } else if (mt.contains("_market_")) {
            bizType = "notice_promotion";
        } else if (mt.contains("bfbreply")) {
            bizType = "notice_xfeedback";
        } else {
            bizType = "notice_other";
        }

        return bizType;
    }

    /**
     * Runs once, after boot and lifecycle playback have finished, and always ends by finishing the
     * activity, whether or not any navigation happened.
     */
    final void handleIntent(Intent intent) {

        try {
            // The activity can be destroyed while it waits for boot or playback, so nothing is
            // started from a dead activity.
            if (isDestroyed()) {
                finish();
                return;
            }

            if (intent != null) {
                int type = intent.getIntExtra(KEY_TYPE, 0);
                // Type 0 (extra missing) and values other than 1, 2 and TYPE_REUME do no
                // navigation. This includes the video and voice types set by start. They still
                // reach the tracking and finish below.
                if (type > 0) {
                    if (type == 1) {
                        Router.getInstance().getRouteApi().jumpPage(this, "enalibaba://messengerSecondary");
                    } else if (type == 2) {
                        jumpToPageChatting(intent);
                    } else if (type == TYPE_REUME) {
                        try {
                            // Scans every running task and moves any task whose base activity's
                            // short name contains "VideoChatActivity" or "VoiceChatActivity" to
                            // the front, with home behind it. Any exception here, including a null
                            // service, is swallowed.
                            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                            // 如果实在聊天的时候
                            List<ActivityManager.RunningTaskInfo> runningTasks = manager
                                .getRunningTasks(Integer.MAX_VALUE);
                            for (int j = 0; j < runningTasks.size(); j++) {
                                // 从后台切到前台
                                if (runningTasks.get(j).baseActivity.toShortString().indexOf("VideoChatActivity")
                                    > -1
                                    || runningTasks.get(j).baseActivity.toShortString().indexOf("VoiceChatActivity")
                                    > -1) {
                                    manager.moveTaskToFront(runningTasks.get(j).id, ActivityManager.MOVE_TASK_WITH_HOME);
                                }
                            }
                        } catch (Exception e) {
                            // do nothing
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fires for every intent, including a null one, and for every type.
        BusinessTrackInterface.getInstance().onClickEvent("ATM_Notification", "getPush");

        if (intent != null) {
            try {
                // The whole extras bundle and the optional serialized PushMessage go to the
                // tracking method. Any failure in reading or tracking is swallowed, so the finish
                // below still runs.
                PushMessage pushMessage = (PushMessage) intent.getSerializableExtra(KEY_PUSH_MESSAGE_OBJ);
                trackMCPushMessageClick(intent.getExtras(), pushMessage);
                if (ImLog.debug()) {
                    ImLog.dMsg("ActivityImNotification", "onPushClick pushMessage=" + pushMessage);
                }
            } catch (Throwable throwable) {
            }
        }

        this.finish();
        if (ImLog.debug()) {
            ImLog.eMsg(TAG, "finish");
        }
    }

    /**
     * Opens a chat by the best identifier available. A tribe id in KEY_ID opens the group chat.
     * Otherwise a valid KEY_ALI_ID opens the chat directly. Failing both, KEY_LONG_LOGIN_ID is
     * converted to a login id and resolved asynchronously to an aliId, with the optional
     * chatToken.
     */
    private void jumpToPageChatting(Intent intent) {
        String homeAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        String id = intent.getStringExtra(KEY_ID);
        if (ImUtils.isTribe(id)) {
            AliSourcingHermesRouteImpl.jumpToPageChatting(this, homeAliId, null, id, "InAppNotification",
                "buyer");
        } else {
            final TrackFrom from = new TrackFrom("ActImNotification");
            String targetAliId = intent.getStringExtra(KEY_ALI_ID);
            if (ImUtils.hasAliId(targetAliId)) {
                AliSourcingHermesRouteImpl.jumpToPageChatting(this, homeAliId, targetAliId, id,
                    "InAppNotification",
                    "buyer");
                return;
            }
            String targetLongLoginId = intent.getStringExtra(KEY_LONG_LOGIN_ID);
            // With neither an aliId nor a long login id, no page opens. Only a monitor event is
            // sent, tagging the conversation id as "NoCId" when it is empty.
            if (TextUtils.isEmpty(targetLongLoginId)) {
                //虽然是push打开聊天,但是没有传aliId也没有传loginId
                ImUtils.monitorUT("InAppPushClickMonitorV85", new TrackMap("type", "noArgs")
                    .addMap(from)
                    .addMap("cId", TextUtils.isEmpty(id) ? "NoCId" : id));
                return;
            }
            String targetLoginId = ImUtils.getLoginIdByLongId(targetLongLoginId, TAG);
            String chatToken = intent.getStringExtra("chatToken");
            ApiTokenParam param = new ApiTokenParam().chatToken(chatToken).trackFrom(from);
            // The callback runs after handleIntent has already called finish, so the chat is
            // launched from the finished activity as context. A failed lookup sends a monitor
            // event instead of navigating.
            ImIdHelper.getInstance().asyncFetchAliIdByLoginId(targetLoginId, param, aliId -> {
                if (ImUtils.hasAliId(aliId)) {
                    AliSourcingHermesRouteImpl.jumpToPageChatting(this, homeAliId, aliId,
                        id, "InAppNotification",
                        "buyer");
                } else {
                    ImUtils.monitorUT("InAppPushClickMonitorV820", new TrackMap("type",
                        "asyncFetchAliIdByLoginIdError")
                        .addMap(from));
                }
            });
        }
    }

    /**
     * Builds the launch intent for an incoming call notification. Room, nick, avatar and sender go
     * in as extras, and the type is TYPE_VIDEO_TALK (3) or TYPE_VOICE_TALK (4) depending on the
     * video flag.
     */
    public static void start(Context context, String nick, String avatarUrl, String roomId, String senderId,
        boolean video) {
        Intent intent = new Intent(context, ActivityImNotification.class);
        intent.putExtra(ROOM_ID, roomId);
        intent.putExtra(NICK, nick);
        intent.putExtra(AVATAR_URL, avatarUrl);
        intent.putExtra(SENDER_ID, senderId);

        if (video) {
            intent.putExtra(KEY_TYPE, TYPE_VIDEO_TALK);
        } else {
            intent.putExtra(KEY_TYPE, TYPE_VOICE_TALK);
        }
        context.startActivity(intent);

        if (ImLog.debug()) {
            ImLog.eMsg(TAG, "start");
        }
    }

    /**
     * ATM消息点击打点
     */
    private void trackMCPushMessageClick(Bundle bundle, PushMessage pushMessage) {

        // With neither source there is nothing to report. With only the bundle, the sender can
        // still come from KEY_ID below.
        if (bundle == null && pushMessage == null) {
            return;
        }

        final TrackMap trackMap = new TrackMap("ifInnerPush", "1")
            .addMap("showTime", System.currentTimeMillis())
            ;
        PushMessageExts exts = null;

        if (pushMessage != null) {
            exts = pushMessage.exts;
        }

        String messageId = null;
        String senderLoginId = null;
        String receiverLoginId = null;
        String sendTime = null;


        // Message fields come from the push extension info first, but only when its tag is
        // non-empty.
        if (exts != null) {

            if (!TextUtils.isEmpty(exts.MT)) {
                // 读入上报集团打点的业务类型
                String mt = exts.MT;
                String bizType = getTrackShowBizType(mt);
                trackMap.addMap("bizType", bizType);
            }

            trackMap.addMap("exts_tag", exts.tag);

            if (exts.AGOO_EXTINFO != null && !TextUtils.isEmpty(exts.AGOO_EXTINFO.tag)) {
                messageId = exts.AGOO_EXTINFO.getValue("msgId");
                senderLoginId = exts.AGOO_EXTINFO.getValue("from");
                receiverLoginId = exts.AGOO_EXTINFO.getValue("to");
                sendTime = exts.AGOO_EXTINFO.getValue("ts");

            }

        }

        final HashMap<String, String> imPushExtraMap = pushMessage != null ? pushMessage.getImPushExtraMap() : null;
        // The IM push extra map is used only when no message id was found above. It then replaces
        // the sender and send time too, even with nulls.
        if (imPushExtraMap != null && TextUtils.isEmpty(messageId)) {
            messageId = imPushExtraMap.get("messageId");
            senderLoginId = imPushExtraMap.get("senderId");
            sendTime = imPushExtraMap.get("sendTime");
        }

        if (!TextUtils.isEmpty(messageId)) {
            trackMap.addMap("messageId", messageId);
        }
        if (!TextUtils.isEmpty(sendTime)) {
            trackMap.addMap("sendTime", sendTime);
        }

        // Last fallback for the sender: KEY_ID from the bundle, converted from a long login id to
        // a login id.
        if (TextUtils.isEmpty(senderLoginId)) {
            if (bundle != null) {
                senderLoginId = bundle.getString(KEY_ID);
                if (senderLoginId != null) {
                    senderLoginId = ImUtils.getLoginIdByLongId(senderLoginId, "trackMCPushMessageClick");
                }
            }
        }

        // The receiver defaults to the current account's login id. getSelfLoginId returns "" if
        // that lookup throws.
        String selfLoginId = !TextUtils.isEmpty(receiverLoginId) ? receiverLoginId : getSelfLoginId();


        final String finalSenderLoginId = senderLoginId;
        final String selfAliId = ImIdHelper.getInstance().aliIdBySelfLoginId(selfLoginId);
        trackMap.addMap("receiverAliId", selfAliId == null ? "NULL" : selfAliId);

        final ApiTokenParam apiTokenParam = new ApiTokenParam()
            .trackFrom(new TrackFrom("imNotification"));
        // The click event is sent only after the sender aliId lookup returns. Its callback adds
        // "senderAliId" ("NULL" when unresolved) to the shared trackMap before sending, so the map
        // must not be reused afterwards.
        ImIdHelper.getInstance()
            .asyncFetchAliIdByLoginId(finalSenderLoginId, apiTokenParam, senderAliId -> {
                trackMap.addMap("senderAliId", senderAliId == null ? "NULL" : senderAliId);
                BusinessTrackInterface.getInstance().onClickEvent(
                    ActivityImNotification.this.getPageInfo(),
                    "2020MC_Push_Click", trackMap);
            });

        // This monitor event is sent right away and does not wait for the asynchronous click event
        // above. msgId may be null here.
        ImUtils.monitorUT("ASCInAppNotification", new TrackMap("type", "ATM")
            .addMap("action", "trigger")
            .addMap("strategy2", ImNotificationController.getBucketV3())
            .addMap("msgId", messageId)
            .addMap("topPage", ImNotificationController.getNotifyPage())
            .addMap("foreground", ImUtils.foreground())
            .addMap("msgSoundSwitchOn", MsgBoxInterface.getInstance().isMsgSoundSwitchOn())
            .addMap("disturb", MsgBoxInterface.getInstance().isInDisturbArea()));
    }

    /**
     * Priority order: the startup record's value, then mLauncherSysType, then "launchSysTypePush".
     */
    @Override
    public String getLauncherSysType() {
        String launcherSysType = StartupRecord.getLauncherSysType();
        if (launcherSysType != null) {
            return launcherSysType;
        }

        if (mLauncherSysType != null) {
            return mLauncherSysType;
        }

        return "launchSysTypePush";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // If super.onCreate throws, the reflective flag setter marks it as called and the method
        // carries on.
        try {
            super.onCreate(savedInstanceState);
        } catch (Throwable throwable) {
            callSuperClass();
        }

        final Intent intent = getIntent();
        if (ImLog.debug()) {
            ImLog.eMsg(TAG, "onCreate. intent=" + intent);
        }

        // Both branches end the same way: lifecycle playback starts and handleIntent runs when it
        // finishes. Before boot has finished, a splash view is shown and a boot-finish observer
        // defers this.
        if (SourcingBase.getInstance().getRuntimeContext().isBootFinish()) {
            ActivityLifecyclePlayBackManager.getInstance().startPlayBack(this, new ActivityLifecyclePlayBackListener() {
                @Override
                public void playBackFinished() {
                    handleIntent(intent);
                }
            });
        } else {
            setContentView(new DefaultSplashView(this));
            SourcingBase.getInstance().getRuntimeContext().addBootFinishObserver(new Observer() {
                @Override
                public void update(Observable o, Object arg) {
                    // Posted to the UI thread so playback starts on the main thread, whatever
                    // thread notifies the observer.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivityLifecyclePlayBackManager.getInstance().startPlayBack(ActivityImNotification.this,
                                new ActivityLifecyclePlayBackListener() {
                                    @Override
                                    public void playBackFinished() {
                                        handleIntent(intent);
                                    }
                                });
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean enableFacebookLifecycleCallback() {
        return false;
    }

    @Override
    public boolean enableApmLifecycleCallback() {
        return false;
    }

    /**
     * Created lazily once, with Behavix disabled for this page.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("ImNotification");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    private String getSelfLoginId() {
        try {
            return MemberInterface.getInstance().getCurrentAccountLoginId();
        } catch (Throwable e) {
        }
        return "";
    }
}
