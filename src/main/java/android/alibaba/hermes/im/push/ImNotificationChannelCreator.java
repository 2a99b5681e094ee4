/*
 * Defines the notification channel for chat pushes. The channel id and description are fixed
 * strings, and the display name comes from string resources. If that lookup throws
 * IndexOutOfBoundsException, a fixed English name is used instead. The displayers passed in go
 * straight to the base class.
 */
package android.alibaba.hermes.im.push;

import android.content.Context;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.channel.NotificationChannelCreator;
import com.alibaba.intl.android.notification.displayer.NotificationDisplayer;

public class ImNotificationChannelCreator extends NotificationChannelCreator {

    public ImNotificationChannelCreator(Context context, NotificationDisplayer... notificationDisplayers) {
        super(context, notificationDisplayers);
    }

    @Override
    public String getName() {
        try{
            return getContext().getString(R.string.tabbar_messenger);
        }catch (IndexOutOfBoundsException e){
            return "Messenger";
        }
    }

    @Override
    public String getChannelId() {
        return "ali_trade_manager";
    }

    @Override
    public String getDescription() {
        return "聊天的推送";
    }
}
