/*
 * Inspects the app's notification setup on Android and turns it into NotifySettingItem rows: the
 * app-wide notification switch, an online chat channel, a brand-dependent offline push channel
 * and, on API 23 and later, the battery-optimization exemption. Channel lookups go through
 * getChannel, first by id and then inside channel groups, and getChannelStatus grades a found
 * channel as off, partly on or on while storing per-feature flags in the item's extra map.
 * queryNotifySettings fills the shared urlMap on first use, builds the rows and reports them as
 * one tracking event. A separate path, started by delayShowBannerReminderIfNeeded on the main
 * thread, reuses the same items to decide whether to show a reminder dialog about heads-up and
 * lockscreen settings, limited by a stored last-shown time and a per-instance flag.
 */
package com.taobao.daldafen.module.im.biz.notifysetting;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.nirvana.core.async.Async;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.hermes.im.notification.InAppNotificationManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.orange.OrangeConfig;
import com.taobao.daldafen.module.im.ui.message.NotifySettingReminderDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Used as a process-wide singleton through getInstance, so urlMap and mHasBannerReminderShown live
 * on that one instance and are shared by every caller.
 */
public class NotifySettingCheckHelper {
    private static final String TAG = "NotifySettingCheck";
    private static final String BRAND_HUAWEI = "huawei";
    private static final String BRAND_XIAOMI = "xiaomi";
    private static final String BRAND_OPPO = "oppo";
    private static final String BRAND_VIVO = "vivo";
    private static final String BRAND_REDMI = "redmi";
    private static final String BRAND_HONOR = "honor";
    private static final String CHANNEL_ID_CHAT_MSG = "chat_offline_msg";
    public Map<String, String> urlMap = new HashMap<>();
    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile NotifySettingCheckHelper _instance;

    /**
     * Preference key holding the wall-clock millis of the last shown reminder; when absent,
     * shouldShowReminderByFatigue reads it as -1.
     */
    private static final String SP_KEY_LAST_REMINDER_TIME = "cl_notify_last_reminder_time";

    // Online problems take priority over offline ones when building the reminder text
    private String buildReminderContent(boolean onlineHeadsUp, boolean onlineLockscreen,
                                        boolean offlineHeadsUp, boolean offlineLockscreen) {
        // A side counts as incomplete when either heads-up or lockscreen is off; e.g. online
        // heads-up false and lockscreen true gives only the first online sentence, while both
        // false joins the two sentences with a full-width comma.
        boolean onlineIncomplete = !onlineHeadsUp || !onlineLockscreen;
        boolean offlineIncomplete = !offlineHeadsUp || !offlineLockscreen;

        if (onlineIncomplete) {
            StringBuilder sb = new StringBuilder();
            if (!onlineHeadsUp) {
                // User-facing text saying the online channel's heads-up notification is off and
                // messages may be missed.
                sb.append("您的在线消息通知“悬浮通知”未开启，可能错过重要消息");
            }
            if (!onlineLockscreen) {
                if (sb.length() > 0) {
                    sb.append("，");
                }
                sb.append("您的在线消息通知“锁屏通知”不显示通知内容，可能错过重要消息");
            }
            return sb.toString();
        } else if (offlineIncomplete) {
            StringBuilder sb = new StringBuilder();
            if (!offlineHeadsUp) {
                sb.append("您的离线消息通知“悬浮通知”未开启，可能错过重要消息");
            }
            if (!offlineLockscreen) {
                if (sb.length() > 0) {
                    sb.append("，");
                }
                sb.append("您的离线消息通知“锁屏通知”不显示通知内容，可能错过重要消息");
            }
            return sb.toString();
        } else {
            return "您的在线和离线消息通知设置未完全开启，可能错过重要消息";
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private NotificationChannel getChannel(Context ctx, @NonNull List<String> channelIds) {
        // Ids are tried in list order and the first channel found wins; an empty list yields null
        // without touching the notification manager.
        if (channelIds.isEmpty()) {
            return null;
        }
        NotificationChannel channel = null;
        for (String string : channelIds) {
            channel = getChannel(ctx, string, ChannelIdMatchType.EQUAL);
            if (channel != null) {
                break;
            }
        }
        return channel;
    }

    /**
     * Pairs a status constant from NotifySettingItem with per-feature flags; extra is null when
     * the channel is disabled.
     */
    public static class NotifyChannelStatus {
        String status;
        Map<String, String> extra;

        public NotifyChannelStatus(String status, Map<String, String> extra) {
            this.status = status;
            this.extra = extra;
        }
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    private NotifyChannelStatus getChannelStatus(@NonNull NotificationChannel channel) {
        // IMPORTANCE_NONE means the user blocked the channel, which short-circuits to STATUS_OFF
        // with no flags.
        boolean notificationFlag = channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        if (!notificationFlag) {
            if (ImLog.debug()) {
                ImLog.dPush(TAG, "channel is disabled:" + channel.getId());
            }
            return new NotifyChannelStatus(NotifySettingItem.STATUS_OFF, null);
        }

        boolean badgeFlag = channel.canShowBadge();
        // A null sound means the channel is silent.
        boolean soundFlag = channel.getSound() != null;
        // Heads-up pop-ups need at least IMPORTANCE_HIGH, so a channel at IMPORTANCE_DEFAULT is
        // still enabled but reports hasHeadsUp=false.
        boolean headsUpFlag = channel.getImportance() >= NotificationManager.IMPORTANCE_HIGH;
        boolean vibrationFlag = channel.shouldVibrate();
        // Private and secret both hide message content on the lock screen; any other value,
        // including VISIBILITY_NO_OVERRIDE, counts as showing.
        boolean lockscreenFlag = channel.getLockscreenVisibility() != Notification.VISIBILITY_PRIVATE
                && channel.getLockscreenVisibility() != Notification.VISIBILITY_SECRET;

        if (ImLog.debug()) {
            ImLog.dPush(TAG, "channel status: channel=" + channel);
            ImLog.dPush(TAG, "channel status: channelId=" + channel.getId()
                    + ",hasBadge=" + badgeFlag
                    + ",hasSound=" + soundFlag
                    + ",hasHeadsUp=" + headsUpFlag
                    + ",hasVibration=" + vibrationFlag
                    + ",canShowOnLockscreen=" + lockscreenFlag);
        }

        // These keys must match NotifySettingItem.EXTRA_KEY_HEADS_UP and EXTRA_KEY_LOCKSCREEN,
        // which showBannerReminderIfNeeded reads back; channelId is used there to point the dialog
        // at a channel.
        Map<String, String> extra = new HashMap<>();
        extra.put("hasBadge", String.valueOf(badgeFlag));
        extra.put("hasSound", String.valueOf(soundFlag));
        extra.put("hasHeadsUp", String.valueOf(headsUpFlag));
        extra.put("hasVibration", String.valueOf(vibrationFlag));
        extra.put("canShowOnLockscreen", String.valueOf(lockscreenFlag));
        extra.put("channelId", channel.getId());
        // All five flags are needed for STATUS_ON; e.g. importance DEFAULT with badge, sound,
        // vibration and public lockscreen yields STATUS_PART_ON because heads-up is false.
        if (badgeFlag && soundFlag && headsUpFlag && vibrationFlag && lockscreenFlag) {
            return new NotifyChannelStatus(NotifySettingItem.STATUS_ON, extra);
        } else {
            return new NotifyChannelStatus(NotifySettingItem.STATUS_PART_ON, extra);
        }
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static NotifySettingCheckHelper getInstance() {
        if (_instance == null) {
            synchronized (NotifySettingCheckHelper.class) {
                if (_instance == null) {
                    _instance = new NotifySettingCheckHelper();
                }
            }
        }
        return _instance;
    }

    /**
     * EQUAL compares channel ids exactly; CONTAIN accepts any channel whose id contains the given
     * text.
     */
    public enum ChannelIdMatchType {
        EQUAL, CONTAIN
    }

    /**
     * Reflects only the app-wide switch from NotificationManagerCompat; per-channel state is
     * graded separately, and a null context counts as off.
     */
    private String getNotificationMainStatus(Context ctx) {
        if (ctx == null) {
            return NotifySettingItem.STATUS_OFF;
        }
        NotificationManagerCompat manager = NotificationManagerCompat.from(ctx);
        if (!manager.areNotificationsEnabled()) {
            return NotifySettingItem.STATUS_OFF;
        }
        return NotifySettingItem.STATUS_ON;
    }

    /**
     * The online channel is the one createImChannel registers.
     */
    private String getOnlineChannelId() {
        return CHANNEL_ID_CHAT_MSG;
    }

    // Offline messages arrive through vendor push channels on some brands
    private List<String> getOfflineChannelIds() {
        // The three explicit labels above default fall through to it; one brand group lists two id
        // spellings tried in order, and the default id equals the online channel id, so for brands
        // on the default both items read the same channel.
        String deviceBrand = Build.BRAND;
        List<String> channelIds = new ArrayList<>(2);
        switch (deviceBrand.toLowerCase()) {
            case BRAND_XIAOMI:
            case BRAND_REDMI:
                channelIds.add("mipush|com.alibaba.icbu.app.seller|high_system");
                channelIds.add("mipush_com.alibaba.icbu.app.seller_high_system");
                break;
            case BRAND_VIVO:
                channelIds.add("vivo_push_channel");
                break;
            case BRAND_HUAWEI:
            case BRAND_HONOR:
            case BRAND_OPPO:
            default:
                channelIds.add("chat_offline_msg");
                break;
        }
        return channelIds;
    }

    private NotificationChannel getOfflineChannel(Context context) {
        // Below API 26 there are no notification channels, so the offline item is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        List<String> offlineChannelIds = getOfflineChannelIds();
        return getChannel(context, offlineChannelIds);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private NotificationChannel getChannel(Context ctx, String channelId, ChannelIdMatchType matchType) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(ctx);
        NotificationChannel notificationChannel = null;
        // EQUAL asks the manager for one id directly; CONTAIN scans top-level channels and stops
        // at the first whose id contains the text. A null matchType takes neither branch here or
        // in the group scan and returns null.
        if (ChannelIdMatchType.EQUAL.equals(matchType)) {
            notificationChannel = manager.getNotificationChannel(channelId);
        } else if (ChannelIdMatchType.CONTAIN.equals(matchType)) {
            for (NotificationChannel channel : manager.getNotificationChannels()) {
                if (channel.getId().contains(channelId)) {
                    notificationChannel = channel;
                    break;
                }
            }
        }

        // Fall back to channels nested in channel groups
        if (notificationChannel == null) {
            // The break below leaves only the inner loop, so scanning goes on through later groups
            // and a match in a later group replaces an earlier one.
            List<NotificationChannelGroup> notificationChannelGroups = manager.getNotificationChannelGroups();
            for (NotificationChannelGroup group : notificationChannelGroups) {
                List<NotificationChannel> channels = group.getChannels();
                for (NotificationChannel channel : channels) {
                    if (ChannelIdMatchType.EQUAL.equals(matchType)) {
                        if (channel.getId().equals(channelId)) {
                            notificationChannel = channel;
                            break;
                        }
                    } else if (ChannelIdMatchType.CONTAIN.equals(matchType)) {
                        if (channel.getId().contains(channelId)) {
                            notificationChannel = channel;
                            break;
                        }
                    }

                }
            }
        }
        return notificationChannel;
    }

    /**
     * Registers the chat channel through the application context, so it can run without an
     * activity; below API 26 it does nothing, and any failure is sent as a tracking event rather
     * than thrown.
     */
    public static void createImChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        try {
            final AudioAttributes audio = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();

            // High importance, public lockscreen visibility, sound and vibration set every flag
            // getChannelStatus checks, so a fresh channel grades as STATUS_ON. Android hands these
            // settings to the user once the channel exists, and re-creating the same id does not
            // reset them.
            NotificationChannel imChannel = new NotificationChannel(
                    CHANNEL_ID_CHAT_MSG,
                    SourcingBase.getInstance().getApplicationContext().getString(R.string.im_chat_offline_msg_channel),
                    NotificationManager.IMPORTANCE_HIGH);

            imChannel.setDescription("沟通消息通知");
            imChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            imChannel.enableVibration(true);

            // Android reads the pattern as alternating off and on durations: wait 500 ms, vibrate
            // 500 ms, wait 500 ms.
            long[] vibrationPatten = {500, 500, 500};
            imChannel.setVibrationPattern(vibrationPatten);

            imChannel.setSound(InAppNotificationManager.getInstance().getDingdongSoundUri(), audio);

            NotificationManagerCompat.from(SourcingBase.getInstance().getApplicationContext()).createNotificationChannel(imChannel);
        } catch (Throwable error) {
            ImUtils.monitorUT("create_im_channel_error", new TrackMap("error", error.toString()));
        }
    }

    /**
     * Returns an item in every case; url comes from urlMap under the localized name, so it is null
     * until queryNotifySettings has filled the map.
     */
    public NotifySettingItem getMainStatusItem(Context context) {
        NotifySettingItem notifySettingItem = new NotifySettingItem();
        notifySettingItem.type = "AppNotifyStatus";
        notifySettingItem.name = context.getString(R.string.setting_check_main_notify_switcher_name);
        notifySettingItem.desc = context.getString(R.string.setting_check_main_notify_switcher_desc);
        notifySettingItem.status = getNotificationMainStatus(context);
        notifySettingItem.url = urlMap.get(notifySettingItem.name);
        return notifySettingItem;
    }

    /**
     * Returns null below API 26 or when the chat channel has not been created, which drops the row
     * from queryNotifySettings and makes the reminder treat the online side as complete.
     */
    public NotifySettingItem getOnlineStatusItem(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        String onlineChannelId = getOnlineChannelId();
        NotificationChannel onlineChannel = getChannel(context, onlineChannelId, ChannelIdMatchType.EQUAL);
        if (onlineChannel != null) {
            NotifySettingItem notifySettingItem = new NotifySettingItem();
            notifySettingItem.type = "OnlineNotifyChannelStatus";
            notifySettingItem.name = context.getString(R.string.setting_check_online_notify_channel_name);
            String deviceBrand = Build.BRAND;
            // Chooses the alternative description for two brands, compared ignoring case.
            boolean isHuawei = deviceBrand.equalsIgnoreCase("huawei") || deviceBrand.equalsIgnoreCase(BRAND_XIAOMI);
            notifySettingItem.desc = context.getString(isHuawei
                    ? R.string.setting_check_online_notify_channel_desc_huawei
                    : R.string.setting_check_online_notify_channel_desc);
            notifySettingItem.url = urlMap.get(notifySettingItem.name);
            NotifyChannelStatus channelStatus = getChannelStatus(onlineChannel);
            notifySettingItem.status = channelStatus.status;
            notifySettingItem.extra = channelStatus.extra;
            return notifySettingItem;
        }
        return null;
    }

    /**
     * Same shape as getOnlineStatusItem, but the channel comes from the brand-dependent id list in
     * getOfflineChannelIds.
     */
    public NotifySettingItem getOfflineStatusItem(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        NotificationChannel offlineChannel = getOfflineChannel(context);
        if (offlineChannel != null) {
            NotifySettingItem notifySettingItem = new NotifySettingItem();
            notifySettingItem.type = "OfflineNotifyChannelStatus";
            notifySettingItem.name = context.getString(R.string.setting_check_offline_notify_channel_name);
            String deviceBrand = Build.BRAND;
            boolean isHuawei = deviceBrand.equalsIgnoreCase("huawei") || deviceBrand.equalsIgnoreCase(BRAND_XIAOMI);
            notifySettingItem.desc = context.getString(isHuawei
                    ? R.string.setting_check_online_notify_channel_desc_huawei
                    : R.string.setting_check_online_notify_channel_desc);
            notifySettingItem.url = urlMap.get(notifySettingItem.name);
            NotifyChannelStatus channelStatus = getChannelStatus(offlineChannel);
            notifySettingItem.status = channelStatus.status;
            notifySettingItem.extra = channelStatus.extra;
            return notifySettingItem;
        }
        return null;
    }

    /**
     * Rows come out in a fixed order: main switch, online channel, offline channel, battery;
     * channel rows are missing when their channel is absent or below API 26, and the battery row
     * below API 23. A null context returns an empty list and reports nothing.
     */
    public List<NotifySettingItem> queryNotifySettings(Context context) {
        List<NotifySettingItem> result = new ArrayList<>();
        if (context == null) {
            return result;
        }
        // Filled only while empty; keys are the display names resolved through this context, the
        // same names the item builders use to look up each url.
        if (urlMap.isEmpty()) {
            urlMap.put(context.getString(R.string.setting_check_main_notify_switcher_name), "selfuse://main_switcher");
            urlMap.put(context.getString(R.string.setting_check_online_notify_channel_name), "selfuse://online_channel");
            urlMap.put(context.getString(R.string.setting_check_offline_notify_channel_name), "selfuse://offline_channel");
            urlMap.put(context.getString(R.string.setting_check_battery_name), "selfuse://battery");
        }

        NotifySettingItem notifySettingItem = getMainStatusItem(context);
        if (notifySettingItem != null) {
            result.add(notifySettingItem);
        }

        NotifySettingItem onlineItem = getOnlineStatusItem(context);
        if (onlineItem != null) {
            result.add(onlineItem);
        }

        NotifySettingItem offlineItem = getOfflineStatusItem(context);
        if (offlineItem != null) {
            result.add(offlineItem);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotifySettingItem batteryItem = new NotifySettingItem();
            batteryItem.type = "BatteryNotifyStatus";
            batteryItem.name = context.getString(R.string.setting_check_battery_name);
            batteryItem.desc = context.getString(R.string.setting_check_battery_desc);
            // ON only when the app is on the battery-optimization exemption list.
            batteryItem.status = isIgnoringBatteryOptimizations(context)
                    ? NotifySettingItem.STATUS_ON : NotifySettingItem.STATUS_OFF;
            batteryItem.url = urlMap.get(batteryItem.name);
            result.add(batteryItem);
        }

        reportNotifySetting(result);
        return result;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as not exempt.
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Sends one event holding the lower-cased brand and each item serialized to JSON under its
     * type; items with an empty type are left out. If serialization throws, the remaining items
     * are skipped but the event still goes out with what was added.
     */
    private void reportNotifySetting(List<NotifySettingItem> notifySettingItems) {
        if (notifySettingItems == null || notifySettingItems.isEmpty()) {
            return;
        }
        TrackMap trackMap = new TrackMap();
        trackMap.put("brand", Build.BRAND.toLowerCase(Locale.ENGLISH));
        try {
            for (NotifySettingItem item : notifySettingItems) {
                String type = item.type;
                if (!TextUtils.isEmpty(type)) {
                    trackMap.put(type, JSON.toJSONString(item));
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        ImUtils.monitorUT("notification_setting_status", trackMap);
    }

    // The reminder is shown at most once every three days
    private boolean shouldShowReminderByFatigue(Context context) {
        if (context == null) {
            return false;
        }
        // A missing preference reads as -1, treated as never reminded.
        long lastReminderTime = AppCacheSharedPreferences.getCacheLong(context, SP_KEY_LAST_REMINDER_TIME, -1L);
        if (lastReminderTime < 0) {
            if (ImLog.debug()) {
                ImLog.dPush(TAG, "shouldShowReminderByFatigue: never reminded, can show");
            }
            return true;
        }
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - lastReminderTime;
        // Three days is 259,200,000 ms, which fits in an int. E.g. last shown at T and now T plus
        // two days gives 172,800,000 ms, so the reminder is skipped; a clock set back before T
        // gives a negative interval and also skips.
        if (interval >= 3 * 24 * 60 * 60 * 1000) {
            if (ImLog.debug()) {
                ImLog.dPush(TAG, "shouldShowReminderByFatigue: interval=" + interval + "ms, can show");
            }
            return true;
        }
        if (ImLog.debug()) {
            ImLog.dPush(TAG, "shouldShowReminderByFatigue: interval=" + interval + "ms, skip");
        }
        return false;
    }

    /**
     * Called only after the dialog was shown, so a failed show does not start the three-day wait.
     */
    private void recordReminderShown(Context context) {
        if (context == null) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        AppCacheSharedPreferences.putCacheLong(context, SP_KEY_LAST_REMINDER_TIME, currentTime);
        if (ImLog.debug()) {
            ImLog.dPush(TAG, "recordReminderShown: recorded time=" + currentTime);
        }
    }

    /**
     * Once set after a successful show, it stops further reminders for the rest of this
     * singleton's life, on top of the stored three-day limit.
     */
    private boolean mHasBannerReminderShown = false;

    /**
     * Posts the check to the main looper after 2000 ms; the activity reference is held until then,
     * and any exception from the check is caught and logged only when ImLog.debug() is on.
     */
    public static void delayShowBannerReminderIfNeeded(final Activity activity) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    getInstance().showBannerReminderIfNeeded(activity);
                } catch (Exception e) {
                    if (ImLog.debug()) {
                        ImLog.ePush(TAG, "delayShowBannerReminderIfNeeded: "
                                + "showBannerReminderIfNeeded error=" + e.getMessage());
                    }
                }
            }
        }, 2000);
    }

    /**
     * Gates run in order: null activity, the shown flag, a set of three brand constants, a remote
     * config switch that defaults to true, the app-wide notification switch being on, and a
     * Chinese UI language; an error reading the language also skips the reminder.
     */
    private void showBannerReminderIfNeeded(final Activity activity) {
        if (activity == null) {
            return;
        }
        if (mHasBannerReminderShown) {
            return;
        }
        String brand = Build.BRAND.toLowerCase();
        if (TextUtils.isEmpty(brand)) {
            return;
        }
        final boolean isBrandSupport = BRAND_XIAOMI.equals(brand)
                || BRAND_REDMI.equals(brand)
                || BRAND_HONOR.equals(brand);
        if (!isBrandSupport) {
            return;
        }
        String showReminderConfig = OrangeConfig.getInstance()
                .getConfig("getCommunicationDomainConfig", "showNotifyBannerReminder", "true");
        if (!"true".equals(showReminderConfig)) {
            return;
        }
        NotifySettingItem mainItem = getMainStatusItem(activity);
        if (mainItem == null || !NotifySettingItem.STATUS_ON.equals(mainItem.status)) {
            return;
        }

        try {
            if (!CoreApiImpl.getInstance().getLanguageImpl().isChinese()) {
                if (ImLog.debug()) {
                    ImLog.dPush(TAG, "showBannerReminderIfNeeded: language is not Chinese, skip.");
                }
                return;
            }
        } catch (Exception e) {
            if (ImLog.debug()) {
                ImLog.ePush(TAG, "showBannerReminderIfNeeded: get language error=" + e.getMessage());
            }
            return;
        }

        NotifySettingItem onlineItem = getOnlineStatusItem(activity);
        NotifySettingItem offlineItem = getOfflineStatusItem(activity);

        String onlineChannelId = (onlineItem != null && onlineItem.extra != null)
                ? onlineItem.extra.get("channelId") : null;
        String offlineChannelId = (offlineItem != null && offlineItem.extra != null)
                ? offlineItem.extra.get("channelId") : null;

        // Flags default to true, so a channel item that is missing or has no extra counts as fully
        // set and never triggers the reminder on its own.
        boolean hasOnlineHeadsUp = true;
        boolean hasOnlineLockscreen = true;
        if (onlineItem != null && onlineItem.extra != null) {
            String onlineHeadsUp = onlineItem.extra.get(NotifySettingItem.EXTRA_KEY_HEADS_UP);
            String onlineLockscreen = onlineItem.extra.get(NotifySettingItem.EXTRA_KEY_LOCKSCREEN);
            hasOnlineHeadsUp = "true".equals(onlineHeadsUp);
            hasOnlineLockscreen = "true".equals(onlineLockscreen);
        }

        boolean hasOfflineHeadsUp = true;
        boolean hasOfflineLockscreen = true;
        if (offlineItem != null && offlineItem.extra != null) {
            String offlineHeadsUp = offlineItem.extra.get(NotifySettingItem.EXTRA_KEY_HEADS_UP);
            String offlineLockscreen = offlineItem.extra.get(NotifySettingItem.EXTRA_KEY_LOCKSCREEN);
            hasOfflineHeadsUp = "true".equals(offlineHeadsUp);
            hasOfflineLockscreen = "true".equals(offlineLockscreen);
        }

        // Nothing to remind about when both sides have heads-up and lockscreen on.
        if (hasOnlineHeadsUp && hasOnlineLockscreen && hasOfflineHeadsUp && hasOfflineLockscreen) {
            return;
        }

        final String content = buildReminderContent(hasOnlineHeadsUp, hasOnlineLockscreen,
                hasOfflineHeadsUp, hasOfflineLockscreen);
        // Point the dialog at the channel whose settings are incomplete, online first
        final String settingChannelId = (!hasOnlineHeadsUp || !hasOnlineLockscreen)
                ? onlineChannelId : offlineChannelId;

        // The preference read goes through Async with fireDbAsync; the success callback shows the
        // dialog only on a FragmentActivity, and records the time and sets the flag only after
        // show() returns without throwing, so any other activity type shows and records nothing.
        Async.on(activity, () -> shouldShowReminderByFatigue(activity))
                .success(result -> {
                    if (result) {
                        if (activity instanceof FragmentActivity) {
                            FragmentActivity fragmentActivity = (FragmentActivity) activity;
                            try {
                                NotifySettingReminderDialogFragment dialogFragment =
                                        NotifySettingReminderDialogFragment.newInstance(content, settingChannelId);
                                dialogFragment.show(
                                        fragmentActivity.getSupportFragmentManager(),
                                        "NotifySettingReminderDialogFragment");
                                recordReminderShown(activity);
                                mHasBannerReminderShown = true;
                            } catch (Exception e) {
                                if (ImLog.debug()) {
                                    ImLog.ePush(TAG, "showBannerReminderIfNeeded: error=" + e.getMessage());
                                }
                            }
                        }
                    } else {
                        if (ImLog.debug()) {
                            ImLog.dPush(TAG, "showBannerReminderIfNeeded: fatigue control, skip reminder");
                        }
                    }
                }).fireDbAsync();
    }
}
