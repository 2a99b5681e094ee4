/*
 * Takes a push notification that is already posted and shows it again as a full-screen
 * notification, then shows held-back marketing notifications once the full-screen one is gone.
 * showFullScreenNotificationIfNeed scans active notifications for a JSON "full_message" extra and
 * orders the candidates with priority ones first and newest first. It takes the first candidate
 * that passes the system permission, time-window and fatigue checks, then applies the remote
 * switch (with an AB fallback) and a manufacturer block list before it posts the display on a
 * main-thread handler. The singleton remembers the original notification's tag and id, so the
 * cancel, click and delete handlers can remove either copy. While the full-screen copy is marked
 * showing, canDelayNormalNotification holds one marketing message, and the handler shows it after
 * the dismiss time plus a delay.
 */
package com.alibaba.intl.android.notification.fullscreen;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.intl.android.notification.PushCenter;
import com.alibaba.intl.android.notification.pojo.FullScreenParams;
import com.alibaba.intl.android.notification.pojo.PushMessage;
import com.alibaba.intl.android.notification.pojo.PushMessageExts;
import com.alibaba.intl.android.notification.sp.PushSpUtil;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 全屏消息特化管理类
 */
public class NotificationFullScreenManager {
    private static final String TAG = "NotificationFSManager";

    /**
     * 普通消息延时展示消息what值
     */
    private static final int MSG_SHOW_NORMAL_NOTIFICATION = 4096;

    /**
     * 全屏消息超时回调token
     */
    private static final Object FULL_SCREEN_TIMEOUT_TOKEN = new Object();

    /**
     * 普通消息默认延时时间 10s
     */
    private static final int DEFAULT_NORMAL_NOTIFICATION_DELAY_TIME = 10000;

    /**
     * 全屏消息开关 orange配置key
     */
    private static final String KEY_PUSH_FULL_SCREEN_NOTIFICATION_ENABLED = "push_full_screen_notification_enabled";

    /**
     * 全屏消息机型黑名单 orange配置key
     */
    private static final String KEY_PUSH_FULL_SCREEN_NOTIFICATION_BLACK_LIST = "push_full_screen_notification_black_list";

    /**
     * push orange配置 group
     */
    private static final String PUSH_ORANGE_CONFIG = "alisourciong_push_config";
    /**
     * 全屏消息开关状态
     */
    private boolean isFullScreenNotificationEnabled = false;

    /**
     * 营销消息延时展示标识
     */
    private boolean isNormalNotificationShowDelayEnable = false;

    /**
     * 普通消息延时时间
     */
    private int normalNotificationDelayTime = DEFAULT_NORMAL_NOTIFICATION_DELAY_TIME;

    /**
     * 正在展示的普通消息notifyTag值
     */
    private volatile String normalNotifyTag = null;
    /**
     * 正在展示的普通消息notifyId值
     */
    private volatile int normalNotifyId = 0;

    /**
     * 全屏消息展示超时时间
     */
    private long fullScreenNotificationTimeoutTime = 0;

    /**
     * Marketing message held by canDelayNormalNotification while a full-screen notification is
     * marked showing. Each later intercepted call replaces it. It is cleared after
     * showDelayedNormalNotification tries to show it.
     */
    private PushMessage pendingNormalPushMessage;

    /**
     * Message type passed back to PushCenter with the pending message; if it is empty, the pending
     * message is not shown and stays held.
     */
    private String pendingNormalPushMsgType;

    /**
     * Created in init on the main looper. It runs the display request, the token-tagged timeout
     * runnable and MSG_SHOW_NORMAL_NOTIFICATION, so the delayed-show state changes all happen on
     * the main thread.
     */
    private Handler mHandler;

    /**
     * 全屏消息是否展示中
     */
    private boolean isFullScreenNotificationShowing = false;

    /**
     * Matched with contains() against the lowercased Build.MANUFACTURER, so it is a substring
     * test: a list "abc,defg" blocks manufacturer "DEF" because "def" occurs in it. An empty
     * string skips the check.
     */
    private String blackList = "";

    /**
     * Only the holder class calls this, on the first getInstance, so init reads the remote config
     * and creates the handler exactly once.
     */
    private NotificationFullScreenManager() {
        init();
    }

    /**
     * 是否能展示全屏消息
     *
     * @return true 能展示，false 不能展示
     */
    private boolean canShowFullScreenNotification(PushMessage pushMessage) {
        // The checks run in order and stop at the first failure, so a rejected candidate records
        // exactly one not-allowed reason. A null message returns before any event is sent.
        if (pushMessage == null) {
            return false;
        }
        //1.系统版本34及以上 系统权限允许，34以下默认允许
        if (!isFullScreenNotificationSystemAllow()) {
            NotificationFullScreenTrack.trackFullScreenNotificationNotAllow(NotificationFullScreenTrack.FULL_SCREEN_NOTIFICATION_SYSTEM_NOT_SUPPORT);
            return false;
        }
        //2.服务器下发参数检测
        if (!isDeviceCurrentTimeAllowed(pushMessage)) {
            NotificationFullScreenTrack.trackFullScreenNotificationNotAllow(NotificationFullScreenTrack.FULL_SCREEN_NOTIFICATION_TIME_NOT_SUPPORT);
            return false;
        }
        if (!isFatigueAllowed(pushMessage)) {
            NotificationFullScreenTrack.trackFullScreenNotificationNotAllow(NotificationFullScreenTrack.FULL_SCREEN_NOTIFICATION_FATIGUE_NOT_SUPPORT);
            return false;
        }
        return true;
    }

    /**
     * Returns the first entry in sortNotification order that is a full-screen message and passes
     * canShowFullScreenNotification. As a side effect, it stores that entry's tag and id and gives
     * the parsed copy a derived tag, so posting it adds a second notification instead of replacing
     * the original. Each rejected candidate also sends its own not-allowed event.
     */
    private PushMessage findExistFullScreenNotification() {
        NotificationManager notificationManager = (NotificationManager) SourcingBase.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        PushMessage pushMessage = null;
        // getActiveNotifications needs API 23, so on older systems no candidate is ever found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                StatusBarNotification[] nArray = notificationManager.getActiveNotifications();
                if (nArray == null || nArray.length == 0) {
                    return null;
                }
                List<StatusBarNotification> notificationList = sortNotification(nArray);
                for (StatusBarNotification sbn : notificationList) {
                    if (null == sbn) {
                        continue;
                    }
                    Notification notification = sbn.getNotification();
                    if (notification == null) {
                        continue;
                    }
                    BaseBundle bundle = notification.extras;
                    if (bundle == null) {
                        continue;
                    }
                    String fullMsg = bundle.getString("full_message", "");
                    if (TextUtils.isEmpty(fullMsg)) {
                        continue;
                    }
                    // Malformed JSON throws here or inside sortNotification, and the catch below
                    // then ends the whole scan with null instead of skipping that entry.
                    PushMessage curPushMessage = JSON.parseObject(fullMsg, PushMessage.class);
                    if (isFullScreenNotification(curPushMessage)) {
                        if (canShowFullScreenNotification(curPushMessage)) {
                            // These must be set before getFullScreenNotifyTag is called on the
                            // next line, because the derived tag is built from normalNotifyTag.
                            this.normalNotifyTag = sbn.getTag();
                            this.normalNotifyId = sbn.getId();
                            curPushMessage.notifyTag = getFullScreenNotifyTag();
                            return curPushMessage;
                        }
                    }
                }

                return pushMessage;
            } catch (Exception e) {
                return null;
            }
        }
        return pushMessage;
    }

    /**
     * Appends a suffix to the remembered tag, e.g. "order" becomes "order_full_screen"; a null tag
     * gives "null_full_screen". The id stays the same, and the different tag keeps the two
     * notifications apart.
     */
    public String getFullScreenNotifyTag() {
        return this.normalNotifyTag + "_full_screen";
    }

    /**
     * The server sends the value in seconds and it is returned in ms: "30" gives 30000. Missing
     * params, an empty value or a non-numeric value gives 0, which makes the timeout fire at once.
     */
    private long getFullScreenNotificationDismissTime(PushMessage pushMessage) {
        if (pushMessage != null && pushMessage.exts != null) {
            FullScreenParams fullScreenParams = pushMessage.exts.getFullScreenParams();
            if (fullScreenParams == null) {
                return 0;
            }
            String dismissTime = fullScreenParams.getFullScreenDismissTime();
            if (TextUtils.isEmpty(dismissTime)) {
                return 0;
            }
            try {
                //取关闭时间
                return Long.parseLong(dismissTime) * 1000;
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Both keys are read once here and read again on every update of the group. The listener
     * overwrites isFullScreenNotificationEnabled, which replaces any value set by the AB fallback
     * in showFullScreenNotificationIfNeed.
     */
    private void init() {
        //获取orange配置 开关状态
        isFullScreenNotificationEnabled = TextUtils.equals("true", OrangeConfig.getInstance().getConfig(PUSH_ORANGE_CONFIG, KEY_PUSH_FULL_SCREEN_NOTIFICATION_ENABLED, "false"));

        //获取orange配置黑名单
        blackList = OrangeConfig.getInstance().getConfig(PUSH_ORANGE_CONFIG, KEY_PUSH_FULL_SCREEN_NOTIFICATION_BLACK_LIST, "");
        OrangeConfig.getInstance().registerListener(new String[]{PUSH_ORANGE_CONFIG}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String groupName, boolean isFromLocal) {
                //update isFullScreenNotificationEnabled
                isFullScreenNotificationEnabled = TextUtils.equals("true", OrangeConfig.getInstance().getConfig(PUSH_ORANGE_CONFIG, KEY_PUSH_FULL_SCREEN_NOTIFICATION_ENABLED, "false"));

                //update blackList
                blackList = OrangeConfig.getInstance().getConfig(PUSH_ORANGE_CONFIG, KEY_PUSH_FULL_SCREEN_NOTIFICATION_BLACK_LIST, "");
            }
        });
        // Only MSG_SHOW_NORMAL_NOTIFICATION is dispatched here; the runnables posted with
        // FULL_SCREEN_TIMEOUT_TOKEN run directly without passing through handleMessage.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_SHOW_NORMAL_NOTIFICATION) {
                    showDelayedNormalNotification();
                }
            }
        };
    }

    /**
     * Holder idiom: the JVM initialises the nested class, and so the instance, once and
     * thread-safely on first access.
     */
    public static NotificationFullScreenManager getInstance() {
        return NotificationFullScreenManagerHolder.INSTANCE;
    }

    /**
     * 系统版本34及以上 判断全屏通知权限，34以下系统默认允许
     */
    private boolean isFullScreenNotificationSystemAllow() {
        NotificationManager notificationManager = (NotificationManager) SourcingBase.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // canUseFullScreenIntent only exists from API 34, where the user can withdraw the
        // full-screen permission.
        if (Build.VERSION.SDK_INT >= 34) {
            return notificationManager.canUseFullScreenIntent();
        }
        return true;
    }

    /**
     * Start and end are "H:M:S" strings, and the window is inclusive at both ends, compared in
     * seconds since local midnight. For example, "09:00:00" to "21:30:00" is 32400..77400, so
     * 21:30:01 (77401) is rejected. Missing params or empty strings give false.
     */
    private boolean isDeviceCurrentTimeAllowed(PushMessage pushMessage) {
        if (pushMessage == null || pushMessage.exts == null) {
            return false;
        }
        FullScreenParams fullScreenParams = pushMessage.exts.getFullScreenParams();
        if (fullScreenParams == null) {
            return false;
        }
        String fullScreenStartTime = fullScreenParams.getFullScreenStartTime();
        String fullScreenEndTime = fullScreenParams.getFullScreenEndTime();
        if (TextUtils.isEmpty(fullScreenStartTime) || TextUtils.isEmpty(fullScreenEndTime)) {
            return false;
        }
        //判断当前时间是否在fullScreenStartTime和fullScreenEndTime之间
        try {
            // Fewer than three parts or a non-numeric part throws, and the catch turns that into
            // false.
            String[] startTimeArray = fullScreenStartTime.split(":");
            int startHour = Integer.parseInt(startTimeArray[0]);
            int startMin = Integer.parseInt(startTimeArray[1]);
            int startSecond = Integer.parseInt(startTimeArray[2]);
            String[] endTimeArray = fullScreenEndTime.split(":");
            int endHour = Integer.parseInt(endTimeArray[0]);
            int endMin = Integer.parseInt(endTimeArray[1]);
            int endSecond = Integer.parseInt(endTimeArray[2]);

            Calendar calendar = Calendar.getInstance();
            int curHour = calendar.get(Calendar.HOUR_OF_DAY);
            int curMin = calendar.get(Calendar.MINUTE);
            int curSecond = calendar.get(Calendar.SECOND);
            //当前时间转换为s
            int curTime = 3600 * curHour + 60 * curMin + curSecond;
            //开始时间转换为s
            int startTime = 3600 * startHour + 60 * startMin + startSecond;
            //结束时间转换为s
            int endTime = 3600 * endHour + 60 * endMin + endSecond;

            return curTime >= startTime && curTime <= endTime;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The fatigue value is in seconds and is compared with the ms elapsed since the last
     * successful full-screen display. For example, fatigue "3600", last shown at 1,000,000 and now
     * 4,600,000 gives 3,600,000 >= 3,600,000, which is allowed. With nothing stored, the last time
     * reads as 0, so the elapsed value is the whole epoch time. An empty or non-numeric value
     * gives false.
     */
    private boolean isFatigueAllowed(PushMessage pushMessage) {
        if (pushMessage == null || pushMessage.exts == null) {
            return false;
        }
        FullScreenParams fullScreenParams = pushMessage.exts.getFullScreenParams();
        if (fullScreenParams == null) {
            return false;
        }
        String fatigue = fullScreenParams.getFullScreenFatigueTime();
        if (TextUtils.isEmpty(fatigue)) {
            return false;
        }
        try {
            long fatigueTime = Long.parseLong(fatigue);
            long lastNotifyTime = PushSpUtil.getLongValue("full_screen_last_notify_time", 0L);
            //fatigueTime单位为s，当前时间距离上次上次通知时间大于fatigueTime，内存时间单位为ms
            return System.currentTimeMillis() - lastNotifyTime >= fatigueTime * 1000;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 判断是否是全屏消息
     */
    private boolean isFullScreenNotification(PushMessage pushMessage) {
        if (pushMessage != null && pushMessage.exts != null) {
            FullScreenParams fullScreenParams = pushMessage.exts.getFullScreenParams();
            if (fullScreenParams != null) {
                return TextUtils.equals("true", fullScreenParams.getFullScreenEnable());
            }
        }
        return false;
    }

    /**
     * SC 是否包含会议标识
     */
    private boolean isInAppMessage(PushMessage pushMessage) {
        String aliyunMeeting = "aliyunMeeting";
        String multiMeeting = "multiMeeting";
        if (pushMessage != null && pushMessage.exts != null && pushMessage.exts.SC != null) {
            return pushMessage.exts.SC.contains(aliyunMeeting) || pushMessage.exts.SC.contains(multiMeeting);
        }
        return false;
    }

    /**
     * 是否是营销消息
     *
     * @return 营销消息 true，非营销消息 false
     */
    private boolean isMarketingMsg(PushMessage pushMessage) {
        // pushMessage itself must not be null; only a bizMode of exactly "PROMOTION" counts.
        String bizMode = null;
        if (pushMessage.exts != null) {
            bizMode = pushMessage.exts.getBizMode();
        }
        if (TextUtils.isEmpty(bizMode)) {
            return false;
        }
        return TextUtils.equals(bizMode, "PROMOTION");
    }

    /**
     * pushMessage must not be null. The delay flag and time are only changed when a non-empty AB
     * map is present: "control1" sets 10 s, "control2" sets 20 s, and anything else disables the
     * delay. Otherwise the previous call's setting is kept. At most one message is pending; an
     * intercepted call replaces it, and other calls leave it as it is.
     */
    public boolean canDelayNormalNotification(PushMessage pushMessage, String pushMsgType) {
        //拦截营销消息，延时后展示消息，出现在全屏消息后面
        if (pushMessage.exts != null) {
            // These fields are shared across calls, so the replay delay used later by the timeout
            // runnable is whatever the most recent message set.
            if (pushMessage.exts.getAbTestParams() != null && !pushMessage.exts.getAbTestParams().isEmpty()) {
                Map<String, String> abTestParams = pushMessage.exts.getAbTestParams();
                if (abTestParams.containsKey("preEntryAb")) {
                    String preEntryAb = abTestParams.get("preEntryAb");
                    if (TextUtils.equals(preEntryAb, "control1")) {
                        this.isNormalNotificationShowDelayEnable = true;
                        this.normalNotificationDelayTime = 10 * 1000;
                    } else if (TextUtils.equals(preEntryAb, "control2")) {
                        this.isNormalNotificationShowDelayEnable = true;
                        this.normalNotificationDelayTime = 20 * 1000;
                    } else {
                        this.isNormalNotificationShowDelayEnable = false;
                    }
                } else {
                    this.isNormalNotificationShowDelayEnable = false;
                }
            }
        }
        // Interception needs all three conditions: a PROMOTION message, the delay enabled, and a
        // full-screen notification currently marked showing. The returned flag reports whether the
        // message was held.
        boolean shouldInterceptNormalNotification = isMarketingMsg(pushMessage) && this.isNormalNotificationShowDelayEnable && isFullScreenNotificationShowing();
        if (shouldInterceptNormalNotification) {
            pendingNormalPushMessage = pushMessage;
            pendingNormalPushMsgType = pushMsgType;
        }
        return shouldInterceptNormalNotification;
    }

    /**
     * An id of 0 or an empty tag means nothing is remembered, and the method returns. Otherwise it
     * cancels the suffixed full-screen copy and forgets the tag, id and timeout, so a later
     * cancelNormalNotification does nothing.
     */
    public void cancelFullScreenNotification() {
        if (TextUtils.isEmpty(normalNotifyTag) || normalNotifyId == 0) {
            return;
        }
        if (isFullScreenNotificationShowing()) {
            NotificationFullScreenTrack.trackFullScreenScreenOffClick();
        }
        NotificationManager notificationManager = (NotificationManager) SourcingBase.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(getFullScreenNotifyTag(), normalNotifyId);
        clearNotifyTagAndId();
    }

    /**
     * Cancels the original notification with the stored tag and id, then forgets them.
     */
    public void cancelNormalNotification() {
        if (TextUtils.isEmpty(normalNotifyTag) || normalNotifyId == 0) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) SourcingBase.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(normalNotifyTag, normalNotifyId);
        clearNotifyTagAndId();
    }

    /**
     * Resetting the timeout to 0 means a later handleDeleteFullScreenNotification sees the current
     * time past it and does not cancel anything.
     */
    public void clearNotifyTagAndId() {
        normalNotifyTag = null;
        normalNotifyId = 0;
        fullScreenNotificationTimeoutTime = 0;
    }

    /**
     * Only a swipe before the dismiss time also removes the original. For example, with a display
     * at 1000 and dismiss "30", the timeout is 31000; a delete at 20000 cancels the original, and
     * a delete at 40000 does not.
     */
    public void handleDeleteFullScreenNotification() {
        isFullScreenNotificationShowing = false;
        long curTime = System.currentTimeMillis();
        if (curTime < fullScreenNotificationTimeoutTime) {//超时前滑除，取消对应普通消息
            cancelNormalNotification();
        }
    }

    /**
     * Clearing the flag stops further marketing interception, and the original notification is
     * removed along with the tap.
     */
    public void handleFullScreenNotificationClick() {
        isFullScreenNotificationShowing = false;
        NotificationFullScreenTrack.trackFullScreenNotificationClick();
        cancelNormalNotification();

    }

    /**
     * The showing flag is reset first. Every rejection path clears the remembered tag and id, so
     * the cancel methods do nothing afterwards. Permission, time window and fatigue are already
     * checked inside findExistFullScreenNotification.
     */
    public void showFullScreenNotificationIfNeed(Context context) {
        isFullScreenNotificationShowing = false;
        PushMessage pushMessage = findExistFullScreenNotification();
        if (pushMessage == null) {
            clearNotifyTagAndId();
            NotificationFullScreenTrack.trackFullScreenNotificationNotAllow(NotificationFullScreenTrack.FULL_SCREEN_NOTIFICATION_NO_PUSH);
            return;
        }

        //2.AB实验逻辑
        //  如果orange拉的参数是关闭状态，走异步下发的AB参数进行赋值
        if (!this.isFullScreenNotificationEnabled) {
            // The AB fallback runs only while the remote switch is off. "control" enables and any
            // other value disables. The result stays in the field for later calls until a config
            // update rewrites it.
            if (pushMessage.exts != null) {
                if (pushMessage.exts.getAbTestParams() != null && !pushMessage.exts.getAbTestParams().isEmpty()) {
                    Map<String, String> abTestParams = pushMessage.exts.getAbTestParams();
                    if (abTestParams.containsKey("orangeAb")) {
                        String orangeParam = abTestParams.get("orangeAb");
                        this.isFullScreenNotificationEnabled = TextUtils.equals("control", orangeParam);
                    }
                }
            }
        }

        if (!this.isFullScreenNotificationEnabled) {
            clearNotifyTagAndId();
            NotificationFullScreenTrack.trackFullScreenNotificationNotAllow(NotificationFullScreenTrack.FULL_SCREEN_NOTIFICATION_CONFIG_NOT_SUPPORT);
            return;
        }
        //3.拦截机型
        if (!TextUtils.isEmpty(blackList)) {
            String manufacturer = Build.MANUFACTURER;
            // Lowercased with the default locale before the substring test against the block list.
            if (blackList.contains(manufacturer.toLowerCase(Locale.getDefault()))) {
                clearNotifyTagAndId();
                NotificationFullScreenTrack.trackFullScreenNotificationNotAllow(NotificationFullScreenTrack.FULL_SCREEN_NOTIFICATION_DEVICE_NOT_SUPPORT);
                return;
            }
        }
        NotificationFullScreenTrack.trackFullScreenNotificationSupport();
        //push 消息 支持全屏
        pushMessage.enableFullScreenIntent = true;
        // The message's MT is passed as the display type, or null when it is missing or empty.
        final String pushMsgType = (pushMessage.exts != null && !TextUtils.isEmpty(pushMessage.exts.MT)) ? pushMessage.exts.MT : null;
        // The display runs later on the main thread. The fields it reads, such as
        // normalNotificationDelayTime, are read at that time, not at posting time.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Uses wall-clock time because handleDeleteFullScreenNotification compares it with
                // System.currentTimeMillis().
                fullScreenNotificationTimeoutTime = System.currentTimeMillis() + getFullScreenNotificationDismissTime(pushMessage);
                boolean isFullScreenNotificationShowSuccess = PushCenter.getInstance().displayNotification(SourcingBase.getInstance().getApplicationContext(), pushMessage, pushMsgType);
                if (isFullScreenNotificationShowSuccess) {
                    isFullScreenNotificationShowing = true;
                    //在全屏消息展示成功后，记录全屏消息最近展示时间
                    PushSpUtil.setLongValue("full_screen_last_notify_time", System.currentTimeMillis());
                    NotificationFullScreenTrack.trackFullScreenNotificationShow(JSON.toJSONString(pushMessage));
                    //关闭超时逻辑
                    mHandler.removeCallbacksAndMessages(FULL_SCREEN_TIMEOUT_TOKEN);
                    // postAtTime uses the SystemClock.uptimeMillis() base. After the dismiss time,
                    // the flag clears and the held message is shown normalNotificationDelayTime
                    // later. For example, dismiss "30" with "control2" shows it about 50 s after
                    // display; dismiss 0 fires at once and then waits only the delay.
                    mHandler.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            isFullScreenNotificationShowing = false;
                            //展示普通消息
                            mHandler.sendEmptyMessageDelayed(MSG_SHOW_NORMAL_NOTIFICATION, normalNotificationDelayTime);
                        }
                    }, FULL_SCREEN_TIMEOUT_TOKEN, SystemClock.uptimeMillis() + getFullScreenNotificationDismissTime(pushMessage));
                } else {
                    // If the display fails, nothing stays marked showing, and any held message is
                    // shown at once through a further post.
                    isFullScreenNotificationShowing = false;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            isFullScreenNotificationShowing = false;
                            mHandler.sendEmptyMessage(MSG_SHOW_NORMAL_NOTIFICATION);
                        }
                    });
                }
            }
        });
    }

    private boolean isFullScreenNotificationShowing() {
        return isFullScreenNotificationShowing;
    }

    /**
     * Runs on the main thread from the handler. The message is shown only if a type is present,
     * and both fields are cleared after the attempt whether or not the display succeeded. Tracking
     * exceptions are swallowed so that the clearing still happens.
     */
    private void showDelayedNormalNotification() {
        if (pendingNormalPushMessage != null && !TextUtils.isEmpty(pendingNormalPushMsgType)) {
            boolean isDelayedShowSuccess = PushCenter.getInstance().displayNotification(SourcingBase.getInstance().getApplicationContext(), pendingNormalPushMessage, pendingNormalPushMsgType);
            if (isDelayedShowSuccess) {
                try {
                    NotificationFullScreenTrack.trackDealyNormalNotificationShow(pendingNormalPushMessage, pendingNormalPushMsgType);
                    //上报延迟普通消息展示
                    NotificationFullScreenTrack.trackDelayedNormalNotificationShow(JSON.toJSONString(pendingNormalPushMessage));
                } catch (Exception e) {
                }
            }
            pendingNormalPushMessage = null;
            pendingNormalPushMsgType = null;
        }
    }

    /**
     * Holds the lazily created singleton; its private constructor keeps it from being
     * instantiated.
     */
    public static class NotificationFullScreenManagerHolder {
        private static final NotificationFullScreenManager INSTANCE = new NotificationFullScreenManager();

        private NotificationFullScreenManagerHolder() {
        }
    }

    /**
     * Keeps only entries whose "full_message" JSON is a full-screen message with params. Entries
     * with priority "true" come first, and each group is sorted newest first by Notification.when.
     * For example, A(priority, 100), B(200), C(priority, 300) sorts to C, A, B. Parse exceptions
     * go to the caller's catch.
     */
    private List<StatusBarNotification> sortNotification(StatusBarNotification[] nArray) {
        List<StatusBarNotification> notificationList = new ArrayList<>();
        List<StatusBarNotification> priorityTrueList = new ArrayList<>();
        List<StatusBarNotification> priorityFalseList = new ArrayList<>();
        if (nArray == null || nArray.length == 0) {
            return notificationList;
        }
        for (StatusBarNotification sbn : nArray) {
            if (null == sbn) {
                continue;
            }
            Notification notification = sbn.getNotification();
            if (notification == null) {
                continue;
            }
            BaseBundle bundle = notification.extras;
            if (bundle == null) {
                continue;
            }
            String fullMsg = bundle.getString("full_message", "");
            if (TextUtils.isEmpty(fullMsg)) {
                continue;
            }
            PushMessage curPushMessage = JSON.parseObject(fullMsg, PushMessage.class);
            if (isFullScreenNotification(curPushMessage)) {
                PushMessageExts exts = curPushMessage.exts;
                if (exts != null) {
                    FullScreenParams fullScreenParams = exts.getFullScreenParams();
                    if (fullScreenParams != null) {
                        if (TextUtils.equals("true", fullScreenParams.getPriority())) {
                            priorityTrueList.add(sbn);
                        } else {
                            priorityFalseList.add(sbn);
                        }
                    }
                }
            }
        }
        if (!priorityTrueList.isEmpty()) {
            // Comparing o2 before o1 gives descending when, so the most recently posted entry is
            // tried first.
            Collections.sort(priorityTrueList, (o1, o2) -> Long.compare(o2.getNotification().when, o1.getNotification().when));
            notificationList.addAll(priorityTrueList);
        }
        if (!priorityFalseList.isEmpty()) {
            Collections.sort(priorityFalseList, (o1, o2) -> Long.compare(o2.getNotification().when, o1.getNotification().when));
            notificationList.addAll(priorityFalseList);
        }
        return notificationList;
    }
}
