/*
 * Fallback displayer that turns any push message into a notification opening MainActivity. The
 * base NotificationDisplayer asks these overrides for the id, group, title and tap action. The
 * pending intent and the route both come from buildTargetIntent, so tapping the notification and
 * following the route deliver the same extras.
 */
package com.alibaba.icbu.app.seller.push.displayer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.alibaba.intl.android.notification.INotificationManager;
import com.alibaba.intl.android.notification.PushTrackUtils;
import com.alibaba.intl.android.notification.displayer.NotificationDisplayer;
import com.alibaba.intl.android.notification.NotificationRoute;
import com.alibaba.intl.android.notification.pojo.PushMessage;

public class DefaultNotificationDisplayer extends NotificationDisplayer {

    public DefaultNotificationDisplayer(Context context, INotificationManager notificationUtil) {
        super(context, notificationUtil);
    }

    @Override
    protected int getId(PushMessage pushMessage) {
        return getNotificationId(pushMessage);
    }

    @Override
    protected String getGroupName(PushMessage pushMessage) {
        return this.getContext().getResources().getString(R.string.app_name);
    }

    @Override
    protected String getTitle(PushMessage pushMessage) {
        String title = pushMessage.title;

        // A null or empty title falls back to the app name.
        if (TextUtils.isEmpty(title)) {
            title = this.getContext().getResources().getString(R.string.app_name);
        }

        return title;
    }

    @Override
    protected PendingIntent getPendingIntent(Context context, PushMessage pushMessage, String type) {

        Intent intent = buildTargetIntent(context, pushMessage, type);

        // Hands the target intent, the type and the message tag to PushTrackUtils, which builds
        // the PendingIntent actually attached.
        return PushTrackUtils.buildAnalyticPendingIntent(context, intent, type, pushMessage.getMsgTag());
    }

    @Override
    public NotificationRoute buildNotificationTargetRoute(Context context, PushMessage pushMessage, String source) {
        // The route always has code 0 and the same intent as the notification tap.
        return new NotificationRoute(0, buildTargetIntent(context, pushMessage, source));
    }

    private Intent buildTargetIntent(Context context, PushMessage pushMessage, String type) {
        Intent intent = new Intent(context, MainActivity.class);
        // MainActivity receives a from-notification flag, the push type and the whole message.
        // NEW_TASK lets the intent start from a non-Activity context.
        intent.putExtra("fromNotification", true);

        intent.putExtra("push_type", type);
        intent.putExtra("push_object", pushMessage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private int getNotificationId(PushMessage pushMessage) {
        // Messages of the same exts type share one id, the hash code of that type string; untyped
        // or null messages get 0.
        return pushMessage != null && pushMessage.hasType() ? pushMessage.getExtsType().hashCode() : 0;
    }

}
