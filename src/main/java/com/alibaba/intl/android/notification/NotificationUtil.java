/*
 * Decides whether to prompt the user to turn notifications on, shows that guide dialog, and opens
 * system settings, plus helpers that clear tagged notifications and copy a push id into an Intent.
 * The guide flow runs shouldShowGuide to build a bitmask of which switches are off.
 * checkAndShowGuide then suppresses the prompt while a snooze deadline lies in the future or after
 * three or more openings, sends a monitoring event, and shows the dialog only if a remote switch
 * and an A/B bucket allow it. The open count, last open time, snooze deadline and cached system
 * flag are all stored in AppCacheSharedPreferences under the key constants below and updated
 * through the public setters.
 */
package com.alibaba.intl.android.notification;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.hermesbase.base.HermesInterface;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentManager;

import com.alibaba.intl.android.msgbox.base.MsgBoxInterface;
import com.alibaba.intl.android.notification.dialog.NotificationGuideDialogFragment;
import com.alibaba.intl.android.notification.dialog.NotificationGuideProcessor;
import com.alibaba.intl.android.notification.displayer.NotificationDisplayer;
import com.alibaba.intl.android.notification.displayer.NotificationInfoSaver;
import com.alibaba.intl.android.notification.pojo.PushMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知工具类
 *
 */

public class NotificationUtil {
    /*
     * 不需要显示引导
     */
    public static final int NOT_SHOW_GUIDE = 0;

    /**
     * APP推送关闭
     */
    public static final int APP_NOTIFICATION_CLOSED = 1;

    /**
     * 系统推送关闭
     */
    public static final int SYSTEM_NOTIFICATION_CLOSED = 1 << 1;

    /**
     * 系统推送和APP推送都关闭
     */
    public static final int BOTH_SYSTEM_AND_APP_CLOSED = (1 << 1) + 1;

    /**
     * Stored preference keys read and written by the getters and setters below; renaming one
     * orphans values already saved.
     */
    public static final String NOTIFICATION_DIALOG_OPEN_TIMES = "notificationDialogOpenTimes";
    public static final String NOTIFICATION_DIALOG_OPEN_LAST_TIME = "notificationDialogOpenLastTime";
    public static final String IS_NOTIFICATION_GUIDE_FIRST_SHOW = "is_notification_guide_first_show";
    /**
     * Holds an absolute deadline in epoch milliseconds, not a duration.
     */
    public static final String LONG_SLEEPING_TIME = "SYSTEM_NOTIFICATION_CHECK_SLEEPING_TIME";

    public static final String IS_SYSTEM_NOTIFICATION_OPEN = "is_system_notification_open";

    public static boolean checkAndShowGuide(final Context context, FragmentManager supportFragmentManager, final int paramsFrom) {
        String from;
        // Maps numeric entry points to scene labels; any unlisted code, including 4 to 9, becomes
        // "default".
        if (paramsFrom == 0) {
            from = "im_chat";
        } else if (paramsFrom == 1) {
            from = "send_inquiry";
        } else if (paramsFrom == 2) {
            from = "reply_inquiry";
        } else if (paramsFrom == 3) {
            from = "weex";
        } else if (paramsFrom == 10) {
            from = "inquiry_success";
        } else if (paramsFrom == 11) {
            from = "buynow_order_success";
        }  else if (paramsFrom == 12) {
            from = "po_order_success";
        } else if (paramsFrom == 13) {
            from = "pay_success";
        } else if (paramsFrom == 14) {
            from = "order_detail";
        } else if (paramsFrom == 15) {
            from = "inquiry_detail";
        } else {
            from = "default";
        }
        return checkAndShowGuide(context, supportFragmentManager, from);
    }

    /**
     * 检查是否需要弹窗推送引导，并弹窗推送引导
     *
     * @param context
     * @return 窗口是否被弹出
     */
    public static boolean checkAndShowGuide(final Context context, FragmentManager supportFragmentManager, final String showSence) {
        // Bitmask result: system off and app on gives 2, app off alone gives 1, both off gives 3.
        int showType = shouldShowGuide(context);
        boolean shouldShow = showType != NOT_SHOW_GUIDE;

        // 需要弹窗，进一步判断是否需要继续值拉起
        if (shouldShow) {
            boolean isSleeping = isSystemNotificationCheckSleeping(context);
            // 如果还在沉睡中 或 者 已打开了3次及以上
            // 就不拉起确认弹窗
            if (isSleeping || getNotificationGuideDialogOpenTimes(context) >= 3) {
                showType = NOT_SHOW_GUIDE;
            }
        }

        // 判断最终是否展示
        boolean isShow = showType != NOT_SHOW_GUIDE;

        // Monitoring is sent on every check and before the A/B gate, so isShow can be true while
        // no dialog appears.
        TrackMap map = new TrackMap();
        map.addMap("showType", showType);
        map.addMap("shouldShow", shouldShow);
        map.addMap("isShow", isShow);
        map.addMap("show_sence", showSence);
        map.addMap("open_times", getNotificationGuideDialogOpenTimes(context));
        map.addMap("open_during", getNotificationGuideDialogOpenGap(context));
        MonitorTrackInterface.getInstance().sendCustomEvent("notification_guide_check_monitor", map);


        // 当前允许 从而根据ab显示弹窗
        boolean isDialogShown = isShow && shouldDialogOpen();
        if (isDialogShown) {
            NotificationGuideDialogFragment notificationGuideDialogFragment = new NotificationGuideDialogFragment();
            // Not cancelable, so the dialog closes only through its own buttons.
            notificationGuideDialogFragment.setCancelable(false);
            Bundle bundle = new Bundle();
            bundle.putInt("dialog_show_type", showType);

            // 是否首次
            boolean isFirstShow = AppCacheSharedPreferences
                    .getCacheBoolean(context, IS_NOTIFICATION_GUIDE_FIRST_SHOW, true);
            bundle.putBoolean("dialog_is_first_show", isFirstShow);
            notificationGuideDialogFragment.setArguments(bundle);

            // The processor receives the scene, the bitmask and the first-show flag so its click
            // handling has the same context as the dialog.
            NotificationGuideProcessor notificationGuideProcessor = new NotificationGuideProcessor(showSence, showType, isFirstShow);
            notificationGuideDialogFragment.setClickListener(notificationGuideProcessor);

            notificationGuideDialogFragment.show(supportFragmentManager, "NotificationGuideDialogFragment");
        }

        // Reports whether the dialog was actually shown, not merely whether it was needed.
        return isDialogShown;
    }


    /**
     * 调用系统Api设置通知栏
     *
     * @param context
     */
    public static void goSystemNotificationPermissionActivity(Context context) {
        // 优先跳转AppInfo页面，去打开App通知权限
        String action = null;
        String errorMsg = null;
        try {
            // action is set before each attempt so an error report names the settings screen being
            // tried.
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
            Intent intent = buildApplicationDetailIntent(context);

            // Falls back to the general settings screen when nothing resolves the app-details
            // intent.
            if (getIntentReceiversCount(context, intent) > 0) {
                // 可以跳转系统应用信息页面
                MonitorTrackInterface.getInstance().sendCustomEvent("notification_system_permission_to_detail_setting", new TrackMap());
            } else {
                // 不可以跳转系统应用信息页面
                MonitorTrackInterface.getInstance().sendCustomEvent("notification_system_permission_to_custom_setting", new TrackMap());

                intent = buildSettingIntent(context);
                action = Settings.ACTION_SETTINGS;
            }

            // Any exception from resolving or starting the activity is caught and reported with
            // the attempted action instead of propagating.
            context.startActivity(intent);
        } catch (Exception e) {
            // 容错
            errorMsg = e.toString();
            MonitorTrackInterface.getInstance().sendCustomEvent("notification_system_permission",
                    new TrackMap("error", errorMsg).addMap("action", action));
        }
    }

    private static int getIntentReceiversCount(Context context, Intent intent) {
        // Captured before the query so the error event can still name the action if the query
        // throws.
        String action = intent == null ? "null" : intent.getAction();
        try {
            PackageManager localPackageManager = context.getPackageManager();
            List<ResolveInfo> list = localPackageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Returns 0 for an empty list, a null list, or an exception.
            return (list != null && list.size() > 0) ? list.size() : 0;
        } catch (Exception e) {
            String errorMsg = e.toString();
            MonitorTrackInterface.getInstance().sendCustomEvent("notification_system_permission_receiver",
                    new TrackMap("error", errorMsg).addMap("action", String.valueOf(action)));
        }
        return 0;
    }

    private static Intent buildSettingIntent(Context context) {
        return new Intent(Settings.ACTION_SETTINGS);
    }

    private static Intent buildApplicationDetailIntent(Context context) {
        // 打开App通知权限所在的AppInfo页面
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        // Builds a "package:" URI with this app's package name so the details screen opens for
        // this app.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));

        return intent;
    }

    /**
     * 用于 判断是否允许弹窗提醒用户开启通知权限，当用户选择 暂不允许 时，延迟一段时间再弹出
     *
     * @param context
     * @param days
     */
    public static void systemNotificationCheckSleepingTillDaysOffset(Context context, int days) {
        // For example, days = 3 gives 3 * 1000 * 60 * 60 * 24 = 259,200,000 ms added to the
        // current time.
        long offset = days * 1000 * 60 * 60 * 24L;
        AppCacheSharedPreferences.putCacheLong(context, LONG_SLEEPING_TIME, System.currentTimeMillis() + offset);
    }

    /**
     * 用于 判断是否允许弹窗提醒用户开启通知权限，当用户选择 暂不允许 时，延迟一段时间再弹出
     *
     * @param context
     * @return
     */
    public static boolean isSystemNotificationCheckSleeping(Context context) {
        long longSleepingTimeLimit = AppCacheSharedPreferences.getCacheLong(context, LONG_SLEEPING_TIME);
        // Still counts as sleeping at exactly the deadline, because the comparison is <=.
        return System.currentTimeMillis() <= longSleepingTimeLimit;
    }

    /**
     * 是否需要弹窗提醒用户开启通知权限
     *
     * @param context
     * @return
     */
    public static int shouldShowGuide(Context context) {
        // Addition works as bitwise OR because the two flags are distinct bits.
        int result = NOT_SHOW_GUIDE;

        boolean systemOpen = isSystemNotificationEnabled(context);

        if (!systemOpen) {
            result += SYSTEM_NOTIFICATION_CLOSED;
        }

        boolean appOpen = MsgBoxInterface.getInstance().isAppNotificationAllOpen();
        if (!appOpen) {
            result += APP_NOTIFICATION_CLOSED;
        }

        return result;
    }

    /**
     * 获取距上次打开弹窗的天数
     *
     * @param context
     * @return
     */
    public static long getNotificationGuideDialogOpenGap(Context context) {
        // Defaulting to now gives 0 days when the dialog was never opened; integer division
        // floors, so 47 hours reports 1 day.
        long lastTime = AppCacheSharedPreferences.getCacheLong(context, NOTIFICATION_DIALOG_OPEN_LAST_TIME, System.currentTimeMillis());
        long passedDays = (System.currentTimeMillis() - lastTime) / (60 * 60 * 24 * 1000);
        return passedDays;
    }

    /**
     * 获取弹窗打开的次数
     *
     * @param context
     * @return
     */
    public static int getNotificationGuideDialogOpenTimes(Context context) {
        // Defaults to 0 when never written.
        return AppCacheSharedPreferences.getCacheInteger(context, NOTIFICATION_DIALOG_OPEN_TIMES, 0);
    }

    /**
     * 设置弹窗打开的次数
     *
     * @param context
     * @param times
     */
    public static void setNotificationGuideDialogOpenTimes(Context context, int times) {
        AppCacheSharedPreferences.putCacheInteger(context, NOTIFICATION_DIALOG_OPEN_TIMES, times);
    }

    /**
     * 设置弹窗打开上次日期
     *
     * @param context
     */
    public static void setNotificationGuideDialogOpenLastDate(Context context) {
        AppCacheSharedPreferences.putCacheLong(context, NOTIFICATION_DIALOG_OPEN_LAST_TIME, System.currentTimeMillis());
    }

    /**
     * 判断系统通知是否开启了
     *
     * @param context
     * @return
     */
    public static boolean isSystemNotificationEnabled(Context context) {
        try {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Throwable e) {
            // A failed check is treated as enabled, so the guide is not shown because of an error.
            return true;
        }
    }

    private static boolean shouldDialogOpen() {
        // The remote config switch overrides the A/B test; when it is on, the dialog never opens.
        if (HermesInterface.getInstance().enableByOrangeConfig("chatConfig", "push_open_dialog_close", false)) {
            return false;
        }

        String ABtestResult = ABTestInterface.getDp().getBucket("buyer_im_push_dialog_open_old");
        // Only the bucket value "show" opens the dialog; a null or any other bucket returns false.
        return "show".equals(ABtestResult);
    }

    /**
     * 缓存系统通知是否开启了
     *
     * @param context
     */
    public static void setSystemNotificationOpen(Context context, boolean isSystemNotificationOpen) {
        AppCacheSharedPreferences.putCacheBoolean(context, IS_SYSTEM_NOTIFICATION_OPEN, isSystemNotificationOpen);
    }

    /**
     * 获取缓存系统通知是否开启了
     *
     * @param context
     * @return
     */
    public static boolean isSystemNotificationOpenFromCache(Context context) {
        // Defaults to true when nothing has been cached.
        return AppCacheSharedPreferences.getCacheBoolean(context, IS_SYSTEM_NOTIFICATION_OPEN, true);
    }

    /**
     * 清除IM聊天和询盘消息通知栏
     *
     * @param context
     */
    public static void clearImAndInquiryNotification(final Context context) {
        // Gathers the clear id from each displayer; -1 means that displayer has nothing to clear.
        Map<String, NotificationDisplayer> displayerMap =
                PushCenter.getInstance().getNotificationDisplayers();

        final List<Integer> pushCenterNotifyIds = new ArrayList<Integer>();

        for (Map.Entry<String, NotificationDisplayer> entry : displayerMap.entrySet()) {
            NotificationDisplayer displayer = entry.getValue();

            if (null != displayer) {
                if (displayer.clearNotificationId() != -1) {
                    pushCenterNotifyIds.add(displayer.clearNotificationId());
                }
            }
        }

        // Cancellation runs at the next idle moment of the calling thread's message queue, so this
        // needs a thread with a Looper. Returning false removes the handler after a single run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                for (Integer notifyId : pushCenterNotifyIds) {
                    cleanNotification(context, notifyId);
                }

                return false;
            }
        });
    }

    public static void cleanNotification(final Context context, int notifyId) {
        // Popping removes the stored tags, so each tag is cancelled only once; with no stored
        // tags, nothing is cancelled for that id.
        List<String> notifyTags = NotificationInfoSaver.popNotificationTag(context, notifyId);

        if (null == notifyTags || notifyTags.isEmpty()) {
            return;
        }

        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (null != notificationManager) {
                for (String tag : notifyTags) {
                    // Cancels each stored tag paired with the same id.
                    notificationManager.cancel(tag, notifyId);
                }
            }
        } catch (Throwable throwable) {
            //ignore
        }
    }

    /**
     * 将跟推送消息ID相关的信息放到intent里，便于系统内其他方调用并处理
     *
     * @param intent
     * @param pushMessage
     */
    public static void addAliAgooMsgID(Intent intent, PushMessage pushMessage) {
        // Each missing input, map or id returns early and leaves the intent unchanged.
        if (intent == null || pushMessage == null) return;

        HashMap<String, String> pushMessageExtraMap = pushMessage.getImPushExtraMap();

        if (pushMessageExtraMap == null) return;

        String id = pushMessageExtraMap.get("AliAgooMsgID");

        if (TextUtils.isEmpty(id)) return;

        // 跟推送消息ID相关的信息
        intent.putExtra("AliAgooMsgID", id);
    }
}
