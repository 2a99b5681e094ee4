/*
 * Defines the notification channel for chat pushes, giving its id, display name and description to
 * the NotificationChannelCreator base. The displayers passed to the constructor go straight to the
 * base class.
 */
package com.alibaba.hermes.im.push;

import android.content.Context;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.channel.NotificationChannelCreator;
import com.alibaba.intl.android.notification.displayer.NotificationDisplayer;

public class ImNotificationChannelCreator extends NotificationChannelCreator {
    public ImNotificationChannelCreator(Context context, NotificationDisplayer... notificationDisplayerArr) {
        super(context, notificationDisplayerArr);
    }

    @Override // com.alibaba.intl.android.notification.channel.NotificationChannelCreator
    public String getDescription() {
        return "聊天的推送";
    }

    @Override // com.alibaba.intl.android.notification.channel.NotificationChannelCreator
    public String getName() {
        try {
            // The display name comes from the messenger tab string resource.
            return getContext().getString(R.string.tabbar_messenger);
        } catch (IndexOutOfBoundsException unused) {
            // If the resource lookup throws IndexOutOfBoundsException, the fixed English name is
            // used instead.
            return "Messenger";
        }
    }

    @Override // com.alibaba.intl.android.notification.channel.NotificationChannelCreator
    public String getChannelId() {
        // This is the same channel id that ImInAppNotificationDisplayer passes to
        // buildTargetIntent.
        return "ali_trade_manager";
    }
}
