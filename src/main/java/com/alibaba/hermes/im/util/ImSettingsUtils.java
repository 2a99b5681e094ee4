/*
 * Holds IM settings helpers: a guard that blocks outgoing messages during Monkey test runs unless
 * the target is on a fixed list of accounts, a settings callback interface, and a report of the
 * device's notification settings sent when the app is opened from its icon.
 */
package com.alibaba.hermes.im.util;

import android.alibaba.support.util.MonkeyUtils;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.android.sourcingbase.utils.AppStartMonitor;
import com.alibaba.openatm.util.ImUtils;

import java.util.List;

public class ImSettingsUtils {

    public static boolean checkAvoidSendImMessage() {
        // With no target, monkeyEnableAccount gets null and returns false, so in Monkey mode this
        // always blocks and shows the toast.
        return checkAvoidSendImMessage(null);
    }

    /**
     * Monkey 测试过程中避免向其他 IM 发送消息
     */
    public static boolean checkAvoidSendImMessage(@Nullable String targetAliId) {
        Application application = SourcingBase.getInstance().getApplicationContext();
        // Returns true to block a send. Outside Monkey mode nothing is blocked. In Monkey mode an
        // allowed target is logged and let through, and any other target is blocked with a toast.
        if (MonkeyUtils.isMonkeyEnable(application)) {
            if (monkeyEnableAccount(targetAliId)) {
                ImUtils.monitorUT("MonkeyImSendMsg", new TrackMap("targetAliId", targetAliId));
                return false;
            } else {
                ToastUtil.showToastMessage(application, "Monkey avoid send message");
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 某些 ID 允许在 Monkey 模式下进行发消息操作
     */
    public static boolean monkeyEnableAccount(String targetAliId) {
        // Exact string matches against a fixed set of six ids. null matches none of them.
        return "2449202661".equals(targetAliId) || "4235710082".equals(targetAliId)
                || "17379911544".equals(targetAliId)|| "17280824657".equals(targetAliId)
                || "2556077838".equals(targetAliId)|| "17381368587".equals(targetAliId);
    }
    public interface ImSettingsConfig {

        /**
         * IM 是否为移动在线。移动在线时需要特殊逻辑处理
         * @return 移动在线：true；否，false
         */
        boolean isImNotifyStatus();

        /**
         * IM 是否设置上报可以通知 PC 端状态
         * @return 是：true ，否：false
         */
        boolean isImSetPcOnlineNotify();
    }


    public static final int MSG_TIP_INTEVAL_TIME = 2000;

    public static void monitorChannelConfig() {
        // Reports only on launches from the app icon.
        if (!AppStartMonitor.getInstance().isLaunchByIcon()) {
            return;
        }

        NotificationManagerCompat notificationManagerCompat =
                NotificationManagerCompat.from(SourcingBase.getInstance().getApplicationContext());
        // The main switch is always reported. Per-channel details exist only on Android O and
        // later, where notification channels were introduced.
        TrackMap data = new TrackMap("main_switch", notificationManagerCompat.areNotificationsEnabled() ? "true": "false");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StringBuilder channelDesc = new StringBuilder();
            List<NotificationChannel> channels = notificationManagerCompat.getNotificationChannels();
            for (NotificationChannel channel : channels) {
                // A channel counts as enabled unless its importance is IMPORTANCE_NONE. Each
                // channel's fields are separated by ";", and channels are joined by "*#*".
                channelDesc.append("name:").append(channel.getName()).append(";id:").append(channel.getId()).append(";enable:").append(channel.getImportance() != NotificationManager.IMPORTANCE_NONE)
                        .append(";canShowBadge:").append(channel.canShowBadge()).append(";canVibrate:").append(channel.shouldVibrate());
                channelDesc.append("*#*");
            }
            data.addMap("desc", channelDesc.toString());
        }
        ImUtils.monitorUT("notification_channel_config", data);
    }

}
