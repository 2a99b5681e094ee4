/*
 * Collects NotificationChannel objects and creates all of them with one createNotificationChannels
 * call. On API 26 and above the constructor installs a ChannelProcessorO that holds a list. Below
 * that the field stays null and every method returns early. Channels added through
 * registerNotificationChannel wait until executeCreateChannel runs, and the list is kept
 * afterwards.
 */
package com.alibaba.intl.android.notification.channel;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 职责：添加和运行所有NotificationChannel的相关操作
 */
public class NotificationChannelProcessor {

    /**
     * The base ChannelProcessor has no members and serves as a version-neutral field type. The
     * list of API 26 channel objects lives only in the subclass.
     */
    private final ChannelProcessor mChannelProcessor;

    public NotificationChannelProcessor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mChannelProcessor = new ChannelProcessorO();
        } else {
            mChannelProcessor = null;
        }
    }

    public void executeCreateChannel(Context context) {
        if (context == null || mChannelProcessor == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ChannelProcessorO channelProcessor = (ChannelProcessorO) mChannelProcessor;
                List<NotificationChannel> channels = channelProcessor.mNotificationChannels;
                // An empty list skips the system call entirely.
                if (channels != null && channels.size() > 0) {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannels(channels);
                    }
                }
            }
        } catch (Throwable e) {
            // Exceptions are printed only in debug builds and are otherwise swallowed.
            if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
                e.printStackTrace();
            }
        }

    }

    @TargetApi(26)
    public void registerNotificationChannel(NotificationChannel channel) {
        if (mChannelProcessor == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelProcessorO channelProcessor = (ChannelProcessorO) mChannelProcessor;
            channelProcessor.registerNotificationChannel(channel);
        }
    }

    public static class ChannelProcessor {
        // do nothing
    }

    public static class ChannelProcessorO extends ChannelProcessor {

        /**
         * Keeps channels in registration order; duplicates are not filtered.
         */
        List<NotificationChannel> mNotificationChannels;

        public ChannelProcessorO() {
            mNotificationChannels = new ArrayList<>();
        }

        public void registerNotificationChannel(NotificationChannel channel) {
            mNotificationChannels.add(channel);
        }
    }
}
