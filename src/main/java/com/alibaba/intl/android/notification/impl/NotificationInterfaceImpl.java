/*
 * Implements the notification service interface by delegating. The two notification overloads
 * configure a NotificationBuilder and return the Notification it builds. The analytics, guide,
 * permission and tracking methods forward to PushTrackUtils and NotificationUtil.
 */
package com.alibaba.intl.android.notification.impl;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.notification.NotificationUtil;
import com.alibaba.intl.android.notification.PushTrackUtils;
import com.alibaba.intl.android.notification.base.NotificationInterface;
import com.alibaba.intl.android.notification.builder.NotificationBuilder;

public class NotificationInterfaceImpl extends NotificationInterface {
    @Override
    public Notification buildNotifcation(Context context, String channelId, String contentTitle, String tickerText,
                                         String groupName,
                                         boolean setGroupSummary,
                                         PendingIntent pendingIntent,
                                         NotificationCompat.Action action) {
        // Full variant: the builder gets the group name and summary flag, the caller's pending
        // intent, one action and the ticker text. Each setter returns the builder, so the calls
        // chain into build().
        NotificationBuilder builder = new NotificationBuilder(context, channelId, contentTitle);
        //添加分组
        builder.setGroupName(groupName).setGroupSummary(setGroupSummary);
        PendingIntent resultPendingIntent = pendingIntent;
        builder.setPendingIntent(resultPendingIntent).addAction(action);

        Notification notification = builder.setTickerText(tickerText).build();
        return notification;
    }

    @Override
    public Notification buildNotifcation(Context context, String channelId, String contentTitle, String tickerText, PendingIntent pendingIntent) {
        // Short variant with no grouping and no action; only the pending intent and ticker text
        // are set on top of the channel and title.
        NotificationBuilder builder = new NotificationBuilder(context, channelId, contentTitle);
        builder.setPendingIntent(pendingIntent);
        builder.setTickerText(tickerText);
        return builder.build();
    }

    @Override
    public void init(Application application) {
    }

    @Override
    public PendingIntent buildAnalyticPendingIntent(Context context, Intent intent, String tag, String group) {
        return PushTrackUtils.buildAnalyticPendingIntent(context, intent, tag, group);
    }

    @Override
    public boolean checkAndShowGuide(Context activity, FragmentManager fragmentManager, int guideType) {
        return NotificationUtil.checkAndShowGuide(activity, fragmentManager, guideType);
    }

    @Override
    public void goSystemNotificationPermissionActivity() {
        // This method takes no arguments, so NotificationUtil receives the application context
        // from SourcingBase. The cached permission check below does the same.
        NotificationUtil.goSystemNotificationPermissionActivity(SourcingBase.getInstance().getApplicationContext());
    }

    @Override
    public boolean isSystemNotificationOpenFromCache() {
        return NotificationUtil.isSystemNotificationOpenFromCache(SourcingBase.getInstance().getApplicationContext());
    }

    @Override
    public void track(String tag, String group, String extra) {
        PushTrackUtils.track(tag, group, extra);
    }
}
