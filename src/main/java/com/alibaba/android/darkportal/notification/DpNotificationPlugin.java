/*
 * Answers Flutter method-channel calls about notification state and opens the matching system
 * settings pages. onMethodCall dispatches by method name to handlers that complete the Result.
 * queryNotifySettings builds NotifySettingItem rows for the main switch, the online and offline
 * push channels and battery optimization, and returns them as a JSON string. Each row's url comes
 * from urlMap, which the constructor fills from localized row names, and openUrl maps such a url
 * back to its row to launch the right settings screen. getStatus merges the system and in-app
 * switches into a code that _openNotification uses to choose which switch to open.
 */
package com.alibaba.android.darkportal.notification;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.msgbox.base.MsgBoxInterface;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DpNotificationPlugin extends DarkPortalPlugin.IDarkPortalPlugin {

    /**
     * Pairs a channel's summary status string with its per-feature flags; extra is null when the
     * channel is disabled.
     */
    public static class NotifyChannelStatus {
        String status;
        Map<String, String> extra;
        public NotifyChannelStatus(String status, Map<String, String> extra) {
            this.status = status;
            this.extra = extra;
        }
    }

    /**
     * Selects how getChannel compares the wanted text with existing channel IDs.
     */
    public enum ChannelIdMatchType{
        EQUAL,   // 匹配等于字符串的渠道ID
        CONTAIN  // 匹配包含字符串的渠道ID
    }

    private static final String TAG = "DpNotificationPlugin";

    /**
     * Cache key whose stored string getLastSystemKillRecord returns as is.
     */
    private static final String LAST_SYSTEM_KILL_TIME_KEY = "last_system_killer_key";

    /**
     * Last seen state of the system notification switch. getStatus and onActivityResult set it,
     * and _openNotification clears it to null after sending the user to system settings from
     * status 1.
     */
    private Boolean isSystemNotifyEnable;

    public DpNotificationPlugin(DarkPortalPlugin mPlugin) {
        super(mPlugin);
        Context context = getContext();
        // 整理 name -> url 的map
        urlMap.put(context.getString(R.string.setting_check_main_notify_switcher_name), "selfuse://main_switcher");
        urlMap.put(context.getString(R.string.setting_check_online_notify_channel_name), "selfuse://online_channel");
        urlMap.put(context.getString(R.string.setting_check_offline_notify_channel_name), "selfuse://offline_channel");
        urlMap.put(context.getString(R.string.setting_check_battery_name), "selfuse://battery");
        urlMap.put(context.getString(R.string.setting_check_system_overlay_name), "selfuse://overlay");
    }

    /**
     * Uses the NotifySettingItem.OPEN_STATUS_* code from getStatus. 2 (only the in-app switch off)
     * opens the in-app permission with true. 1 (only the system switch off) opens system settings.
     * 3 (both off) opens system settings and then the in-app permission with false. 0 and 4 open
     * nothing. isChat picks the chat-only in-app permission over the all-messages one. The Result
     * completes with null once these calls return.
     */
    private void _openNotification(MethodCall call, MethodChannel.Result result, boolean isChat){
        int status = getStatus();
        if (status == 2){
            if (isChat){
                MsgBoxInterface.getInstance().openAppChatNotificationPermission(getActivity(),true);
            }else{
                MsgBoxInterface.getInstance().openAppAllNotificationPermission(getActivity(),true);
            }
        }else if (status == 1){
            openPush(getContext());
            // Drops the cached system state, since the user can change it on the settings page
            // just opened.
            isSystemNotifyEnable = null;
        }else if (status == 3){
            openPush(getContext());
            if (isChat){
                MsgBoxInterface.getInstance().openAppChatNotificationPermission(getActivity(),false);
            }else{
                MsgBoxInterface.getInstance().openAppAllNotificationPermission(getActivity(),false);
            }
        }
        result.success(null);
    }

    /**
     * Reports the in-app chat message switch as 1 for on and 0 for off.
     */
    private void chatMsgSwitchStatus(MethodCall call, MethodChannel.Result result){
        result.success(MsgBoxInterface.getInstance().isChatMsgSwitchOn() ? 1 : 0);
    }

    /**
     * Tries the IDs in list order with exact matching and returns the first channel found. It
     * returns null for an empty list or when no ID matches. For example, on a Xiaomi device the
     * pipe-separated ID is tried before the underscore form.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Nullable
    private NotificationChannel getChannel(Context context, @NonNull List<String> channelIds){
        if (channelIds.isEmpty()){
            return null;
        }
        NotificationChannel result = null;
        for (String channelId : channelIds){
            result = getChannel(context, channelId, ChannelIdMatchType.EQUAL);
            if (result != null){
                break;
            }
        }
        return result;
    }

    /**
     * A channel at IMPORTANCE_NONE is off, with no extra. Otherwise it is on only when badge,
     * sound, heads-up, vibration and lockscreen display are all enabled, and any single one
     * missing gives part_on.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @NonNull
    private NotifyChannelStatus getChannelStatus(@NonNull NotificationChannel channel) {
        boolean isEnable = channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        if (!isEnable) {
            if (isAppDebug()){
                new StringBuilder().append("channel is disabled:").append(channel.getId());
            }
            return new NotifyChannelStatus(NotifySettingItem.STATUS_OFF, null);
        }
        boolean hasBadge = channel.canShowBadge();
        boolean hasSound = channel.getSound() != null;
        // Heads-up needs importance HIGH or above, so a DEFAULT-importance channel is part_on even
        // with every other feature enabled.
        boolean isHeadsUp = channel.getImportance() >= NotificationManager.IMPORTANCE_HIGH;
        boolean hasVibration = channel.shouldVibrate();
        // Any lockscreen visibility other than SECRET or PRIVATE counts as enabled.
        boolean lockscreenEnable = channel.getLockscreenVisibility() != Notification.VISIBILITY_SECRET &&
            channel.getLockscreenVisibility() != Notification.VISIBILITY_PRIVATE;
        if (isAppDebug()){
            new StringBuilder().append("channel status: channel=").append(channel);
            new StringBuilder().append("channel status: channelId=")
                .append(channel.getId())
                .append(",hasBadge=").append(hasBadge)
                .append(",hasSound=").append(hasSound)
                .append(",hasHeadsUp=").append(isHeadsUp)
                .append(",hasVibration=").append(hasVibration)
                .append(",canShowOnLockscreen=").append(lockscreenEnable);
        }

        // Flags are stored as "true"/"false" strings because extra is a string map that goes into
        // the JSON sent to Flutter.
        Map<String, String> extra = new HashMap<>();
        extra.put("hasBadge", String.valueOf(hasBadge));
        extra.put("hasSound", String.valueOf(hasSound));
        extra.put("hasHeadsUp", String.valueOf(isHeadsUp));
        extra.put("hasVibration", String.valueOf(hasVibration));
        extra.put("canShowOnLockscreen", String.valueOf(lockscreenEnable));
        extra.put("channelId", channel.getId());

        // Example: a HIGH-importance channel with badge, sound and vibration but PRIVATE
        // lockscreen visibility gives part_on.
        String status = hasBadge && hasSound && isHeadsUp && hasVibration && lockscreenEnable ? NotifySettingItem.STATUS_ON : NotifySettingItem.STATUS_PART_ON;
        return new NotifyChannelStatus(status, extra);
    }

    /**
     * Reports only the system-level switch for the app; a null context counts as off.
     */
    private String getNotificationMainStatus(Context context){
        if (context == null) return NotifySettingItem.STATUS_OFF;
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        boolean isEnable = notificationManagerCompat.areNotificationsEnabled();
        if (!isEnable){
            return NotifySettingItem.STATUS_OFF;
        }else {
            return NotifySettingItem.STATUS_ON;
        }
    }

    /**
     * Returns null below Android O or when no channel matches. On Huawei devices it takes a
     * channel whose ID contains the push agent's package name. Other brands use the exact
     * brand-specific ID list.
     */
    @Nullable
    private NotificationChannel getOfflineChannel(Context context){
        NotificationChannel offlineChannel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            if (Build.BRAND.equalsIgnoreCase(BRAND_HUAWEI)){
                offlineChannel = getChannel(context, "com.huawei.android.pushagent", ChannelIdMatchType.CONTAIN);
            }else{
                offlineChannel = getChannel(context, getOfflineChannelIdsExcludeHuawei());
            }
        }
        return offlineChannel;
    }

    /**
     * Kept lower case because getOfflineChannelIdsExcludeHuawei lower-cases Build.BRAND before its
     * switch, and the other callers compare with equalsIgnoreCase.
     */
    private static final String BRAND_REDMI = "redmi";
    private static final String BRAND_XIAOMI = "xiaomi";
    private static final String BRAND_VIVO = "vivo";
    private static final String BRAND_HUAWEI = "huawei";
    /***
     * 获取渠道的channelId集合，集合中的第一个如果push没有，会继续找第二个
     */
    private List<String> getOfflineChannelIdsExcludeHuawei(){
        List<String> channelIds = new ArrayList<>(2);
        String brand = Build.BRAND.toLowerCase();
        switch (brand){
            case BRAND_XIAOMI:
            case BRAND_REDMI:
                // 小米推送的渠道ID
                channelIds.add("mipush|com.alibaba.icbu.app.seller|high_system");
                channelIds.add("mipush_com.alibaba.icbu.app.seller_high_system");
                break;
            case BRAND_VIVO:
                // vivo推送的渠道ID
                channelIds.add("vivo_push_channel");
                break;
            default:
                // 默认走统推通用渠道ID
                channelIds.add("chat_offline_msg");
                break;
        }
        return channelIds;
    }

    /**
     * Combines the system switch with the in-app all-messages switch: 1 means system off and app
     * on, 2 means system on and app off, 3 means both are off, and 4 means both are on. When
     * appType is not 0 the app switch is taken as on, so only 1 or 4 can result. Any exception
     * leaves 0, the unknown code.
     */
    private int getStatus() {
        int status = NotifySettingItem.OPEN_STATUS_UNKNOWN;
        try {
            Context context = getContext();
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            boolean isEnable = notificationManagerCompat.areNotificationsEnabled();
            // Cached before the in-app switch is read, so the cache is updated even if that read
            // throws.
            this.isSystemNotifyEnable = isEnable;
            boolean isAppNotifyEnable = true;
            // 仅 appType 为 0 时检查 app 内的通知开关
            if (SourcingBase.getInstance().getRuntimeContext().getAppType() == 0){
                isAppNotifyEnable = MsgBoxInterface.getInstance().isAppNotificationAllOpen();
            }
            // The four conditions exclude one another and cover every pair, so exactly one assigns
            // status once both reads succeed.
            if (!isEnable && isAppNotifyEnable){
                status = 1;
            }
            if (isEnable && !isAppNotifyEnable){
                status = 2;
            }
            if (!isEnable && !isAppNotifyEnable){
                status = 3;
            }
            if (isEnable && isAppNotifyEnable){
                status = 4;
            }
        } catch (Exception ignored) {
        }
        return status;
    }


    private  boolean isAppDebug() {
        return SourcingBase.getInstance().getRuntimeContext().isDebug();
    }
    /**
     * Returns true for each method name handled here, and false otherwise without touching the
     * Result.
     */
    @Override
    public boolean onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.method.equals("swithStatus")) {
            swithStatus(call, result);
            return true;
        } else if (call.method.equals("chatMsgSwitchStatus")){
            chatMsgSwitchStatus(call,result);
            return true;
        } else if (call.method.equals("openNotification")){
            openNotification(call,result);
            return true;
        } else if(call.method.equals("openChatNotification")){
            openChatNotification(call,result);
            return true;
        } else if (call.method.equals("queryNotifySettings")) {
            queryNotifySettings(call, result);
            return true;
        } else if (call.method.equals("openNotifySettingPage")) {
            // openUrl needs channel APIs from Android O. On older versions no page opens, but the
            // call still succeeds with null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                openUrl(call, result);
            } else {
                result.success(null);
            }
            return true;
        } else if (call.method.equals("openWhatsappChat")){
            openWhatsAppChat(call, result);
            return true;
        } else if (call.method.equals("isWhatsappInstalled")) {
            isWhatsAppInstalled(call, result);
            return true;
        } else if (call.method.equals("getLastSystemKillRecord")){
            getLastSystemKillRecord(call,result);
            return true;
        } else if (call.method.equals("browserOpen")){
            browserOpen(call,result);
            return true;
        }
        return false;
    }

    /**
     * 打开与指定号码的WhatsApp聊天，并预填文本
     */
    public void openWhatsAppChat(MethodCall call, MethodChannel.Result result){
        String phoneNum = call.argument("phoneNum");
        String text = call.argument("text");
        try {
            //set quickReplyText to the text to appear in the text input Edittext , must be URL-encoded
            String quickReplyText = Uri.encode(text);
            Uri uri = Uri.parse("https://api.whatsapp.com/send?phone="+phoneNum+"&text="+quickReplyText);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.whatsapp");
            getContext().startActivity(intent);
            result.success(null);
        } catch (Exception e){
            e.printStackTrace();
            result.error("jump error", e.toString(), null);
        }
    }

    /**
     * Returns the raw getStatus code, 0 to 4, to Flutter.
     */
    private void swithStatus(MethodCall call, MethodChannel.Result result) {
        result.success(getStatus());
    }

    private void openChatNotification(MethodCall call, MethodChannel.Result result){
        _openNotification(call,result,true);
    }

    private void openNotification(MethodCall call, MethodChannel.Result result){
        _openNotification(call,result,false);
    }

    /**
     * On Android O and later this opens the app's notification settings page. Earlier versions go
     * through toPermissionSetting to the app details page or general settings. A null context does
     * nothing. NEW_TASK is added only for an Application context, which has no activity task of
     * its own to start the page in.
     */
    private static void  openPush( Context context) {
        if (context == null) {
            return ;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.getApplicationInfo().uid);
            if (context instanceof Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            toPermissionSetting(context);
        }
    }

    /**
     * Field initializers run before the constructor body, so the map exists when the constructor
     * fills it.
     */
    public Map<String, String> urlMap = new HashMap<String, String>();

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openUrl(MethodCall methodCall, MethodChannel.Result result){
        String url = methodCall.argument("url");
        if (url == null || url.isEmpty()) {
            result.error("-1", "url is null", null);
            return ;
        }
        Context context = getContext();
        if (Objects.equals(urlMap.get(context.getString(R.string.setting_check_main_notify_switcher_name)), url)){
            openPush(context);
        } else if (Objects.equals(urlMap.get(context.getString(R.string.setting_check_online_notify_channel_name)), url)){
            openNotifyChannel(context, getOnlineChannelId());
        } else if (Objects.equals(urlMap.get(context.getString(R.string.setting_check_offline_notify_channel_name)), url)){
            // The offline channel is looked up again at open time, so openNotifyChannel receives a
            // null ID when none exists.
            NotificationChannel offline = getOfflineChannel(context);
            String channelId = offline != null ? offline.getId() : null;
            openNotifyChannel(context, channelId);
        } else if (Objects.equals(urlMap.get(context.getString(R.string.setting_check_battery_name)), url)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                } catch (Exception e) {
                    // A failure to open the page, such as no activity handling the intent, is only
                    // tracked; the Result still succeeds.
                    TrackMap trackMap = new TrackMap("url", url);
                    MonitorTrackInterface.getInstance().sendCustomEvent("Open_System_Page_Fail", trackMap);
                }
            }
        } else if (Objects.equals(urlMap.get(context.getString(R.string.setting_check_system_overlay_name)), url)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName())));
                } catch (Exception e) {
                    TrackMap trackMap = new TrackMap("url", url);
                    MonitorTrackInterface.getInstance().sendCustomEvent("Open_System_Page_Fail", trackMap);
                }
            }
        }
        result.success(null);
    }

    /**
     * Fixed for every brand.
     */
    private String getOnlineChannelId(){
        return "chat_offline_msg";
    }

    /**
     * 查询通知现状：总开关、在线/离线消息渠道、电池优化
     * @param methodCall
     * @param result
     */
    private void queryNotifySettings(MethodCall methodCall, MethodChannel.Result result){
        List<NotifySettingItem> list = new ArrayList<NotifySettingItem>();
        NotifySettingItem tifySettingItem ;
        Context context = getContext();

        // 总开关
        tifySettingItem = new NotifySettingItem();
        tifySettingItem.type = "AppNotifyStatus";
        tifySettingItem.name = context.getString(R.string.setting_check_main_notify_switcher_name);
        tifySettingItem.desc = context.getString(R.string.setting_check_main_notify_switcher_desc);
        tifySettingItem.status = getNotificationMainStatus(context);
        tifySettingItem.url = urlMap.get(tifySettingItem.name);
        list.add(tifySettingItem);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 在线消息渠道
            NotificationChannel online = getChannel(context, getOnlineChannelId(), ChannelIdMatchType.EQUAL);
            if (online != null) {
                tifySettingItem = new NotifySettingItem();
                tifySettingItem.type = "OnlineNotifyChannelStatus";
                tifySettingItem.name = context.getString(R.string.setting_check_online_notify_channel_name);
                String brand = Build.BRAND;
                // Only the Huawei and Xiaomi brand names, compared ignoring case, select the
                // alternative description.
                boolean isSpecialBrand = brand.equalsIgnoreCase(BRAND_HUAWEI) || brand.equalsIgnoreCase(BRAND_XIAOMI);
                tifySettingItem.desc = context.getString(isSpecialBrand ? R.string.setting_check_online_notify_channel_desc_huawei  : R.string.setting_check_online_notify_channel_desc);
                tifySettingItem.url = urlMap.get(tifySettingItem.name);
                NotifyChannelStatus status = getChannelStatus(online);
                tifySettingItem.status = status.status;
                tifySettingItem.extra = status.extra;
                list.add(tifySettingItem);
            }

            // 离线消息渠道
            NotificationChannel offline = getOfflineChannel(context);
            if (offline != null){
                tifySettingItem = new NotifySettingItem();
                tifySettingItem.type = "OfflineNotifyChannelStatus";
                tifySettingItem.name = context.getString(R.string.setting_check_offline_notify_channel_name);
                String brand = Build.BRAND;
                boolean isSpecialBrand = brand.equalsIgnoreCase(BRAND_HUAWEI) || brand.equalsIgnoreCase(BRAND_XIAOMI);
                tifySettingItem.desc = context.getString(isSpecialBrand ? R.string.setting_check_online_notify_channel_desc_huawei  : R.string.setting_check_online_notify_channel_desc);
                tifySettingItem.url = urlMap.get(tifySettingItem.name);
                NotifyChannelStatus status = getChannelStatus(offline);
                tifySettingItem.status = status.status;
                tifySettingItem.extra = status.extra;
                list.add(tifySettingItem);
            }
        }

        // 电池优化
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tifySettingItem = new NotifySettingItem();
            tifySettingItem.type = "BatteryNotifyStatus";
            tifySettingItem.name = context.getString(R.string.setting_check_battery_name);
            tifySettingItem.desc = context.getString(R.string.setting_check_battery_desc);
            // on means the app is exempt from battery optimization.
            tifySettingItem.status = isIgnoringBatteryOptimizations() ? NotifySettingItem.STATUS_ON : NotifySettingItem.STATUS_OFF;
            tifySettingItem.url = urlMap.get(tifySettingItem.name);
            list.add(tifySettingItem);
        }

        result.success(JSON.toJSON(list).toString());
    }

    /**
     * Starts the channel page only if some activity resolves the intent. A device without that
     * page gets neither an exception nor any feedback.
     */
    private void openNotifyChannel(Context context, String channelId){
        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null){
            context.startActivity(intent);
        }
    }

    /**
     * EQUAL asks the manager for the exact ID, while CONTAIN scans all channels for the first ID
     * containing the text. If nothing was found, it scans each group's channels with the same
     * rule. The inner break leaves only the current group, so later groups are still scanned and
     * the match from the last matching group wins.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private NotificationChannel getChannel(Context context, String channelId, ChannelIdMatchType matchResult){

        NotificationChannel result = null;
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        if (ChannelIdMatchType.EQUAL.equals(matchResult)) {
            result = notificationManager.getNotificationChannel(channelId);
        } else if (ChannelIdMatchType.CONTAIN.equals(matchResult)) {
            List<NotificationChannel> channels = notificationManager.getNotificationChannels();
            for (NotificationChannel channel : channels) {
                if (channel.getId().contains(channelId)) {
                    result = channel;
                    break;
                }
            }
        }
        if (result == null){
            // 再从分组 找一找
            List<NotificationChannelGroup> groups = notificationManager.getNotificationChannelGroups();
            for (NotificationChannelGroup group : groups){
                for (NotificationChannel channel : group.getChannels()){
                    if (ChannelIdMatchType.EQUAL.equals(matchResult) && channel.getId().equals(channelId)){
                        result = channel;
                        break;
                    } else if(ChannelIdMatchType.CONTAIN.equals(matchResult)
                        && channel.getId().contains(channelId)){
                        result = channel;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 应用详细信息界面
     */
    public static void toApplicationInfo(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(localIntent);
    }

    /**
     * 跳到当前app的权限设置界面
     */
    public static void toPermissionSetting(Context context) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            toSystemConfig(context);
        } else {
            try {
                toApplicationInfo(context);
            } catch (Exception e) {
                e.printStackTrace();
                toSystemConfig(context);
            }
        }
    }

    /**
     * 跳到系统设置界面
     */

    public static void toSystemConfig(Context context) {
        try {
            Intent mIntent = new Intent(Settings.ACTION_SETTINGS);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询应用是否在电池优化白名单
     * @return true：在白名单 false：不在白名单或无法获取PowerManager
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private boolean isIgnoringBatteryOptimizations() {
        boolean isIgnoring = false;
        Context context = getContext();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        }
        return isIgnoring;
    }

    /**
     * Refreshes the cached system switch state whenever any activity result arrives, and returns
     * false for every request code.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        isSystemNotifyEnable  = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
        return false;
    }

    /**
     * Reports true even when the context is null and nothing was opened. A null url makes
     * Uri.parse throw before the Result completes.
     */
    public void browserOpen(MethodCall call, MethodChannel.Result result){
        String url = call.argument("url");
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if(getContext() != null) {
            getContext().startActivity(intent);
        }
        result.success(true);
    }

    /**
     * Reads through the application context rather than the plugin's context and returns the
     * cached string unchanged.
     */
    public void getLastSystemKillRecord(MethodCall call, MethodChannel.Result result){
        result.success(AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(),LAST_SYSTEM_KILL_TIME_KEY));
    }

    /**
     * Resolves a view intent limited to the WhatsApp package against the same send endpoint
     * openWhatsAppChat uses. true means such an intent has an activity to open.
     */
    public void isWhatsAppInstalled(MethodCall call, MethodChannel.Result result) {
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://api.whatsapp.com/send"));
        intent.setPackage("com.whatsapp");
        result.success(intent.resolveActivity(getContext().getPackageManager()) != null);
    }
}
