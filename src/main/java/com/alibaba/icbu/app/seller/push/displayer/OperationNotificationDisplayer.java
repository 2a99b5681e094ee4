/*
 * Displayer for operation messages that open MainActivity only when the message carries a link.
 * buildTargetIntent returns null unless the message exts hold a non-empty surl or SC value.
 * getPendingIntent and buildNotificationTargetRoute pass that null on, giving no tap action and no
 * route. Each pending intent built here also increments a counter kept in app cache preferences.
 */
package com.alibaba.icbu.app.seller.push.displayer;

import android.alibaba.support.AppCacheSharedPreferences;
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
import com.alibaba.intl.android.notification.pojo.PushMessageExts;

public class OperationNotificationDisplayer extends NotificationDisplayer {

    public OperationNotificationDisplayer(Context context, INotificationManager notificationUtil) {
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

        if (TextUtils.isEmpty(title)) {
            title = this.getContext().getResources().getString(R.string.app_name);
        }

        return title;
    }

    @Override
    protected PendingIntent getPendingIntent(Context context, PushMessage pushMessage, String type) {
        PendingIntent pendingIntent = null;
        Intent intent = buildTargetIntent(context, pushMessage, type);
        if (intent != null) {
            // Counter of pending intents built here, starting at 0 when absent: a stored 4 becomes
            // 5 once this one is built.
            int notificationNumber = AppCacheSharedPreferences.getCacheInteger(context, "sc_notication", "notify_num", 0);

            pendingIntent = PushTrackUtils.buildAnalyticPendingIntent(context, intent, type, pushMessage.getMsgTag());

            AppCacheSharedPreferences.putCacheInteger(context, "sc_notication", "notify_num", notificationNumber + 1);
        }

        return pendingIntent;
    }

    @Override
    public NotificationRoute buildNotificationTargetRoute(Context context, PushMessage pushMessage, String source) {
        Intent intent = buildTargetIntent(context, pushMessage, source);
        // No link means no route; callers must handle null.
        return intent == null ? null : new NotificationRoute(0, intent);
    }

    /**
     * The intent a tap opens, or null when the message has neither surl nor SC.
     */
    private Intent buildTargetIntent(Context context, PushMessage pushMessage, String type) {
        // pushMessage itself must be non-null here; only missing exts is handled.
        PushMessageExts pushMessageExts = pushMessage.exts;
        if (pushMessageExts == null) {
            return null;
        }

        String surl = "";
        String scLink = "";
        if (!TextUtils.isEmpty(pushMessageExts.surl)) {
            surl = pushMessageExts.surl;
        }
        if (!TextUtils.isEmpty(pushMessageExts.SC)) {
            scLink = pushMessageExts.SC;
        }
        // surl only decides whether a target exists; it gets no extra of its own and reaches
        // MainActivity only inside push_object.
        if (TextUtils.isEmpty(surl) && TextUtils.isEmpty(scLink)) {
            return null;
        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("fromNotification", true);

        intent.putExtra("push_type", type);
        intent.putExtra("push_object", pushMessage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The SC link is passed separately so MainActivity can open it.
        if (!TextUtils.isEmpty(scLink)) {
            intent.putExtra("intent_extra_short_link_wrap_intent", scLink);
        }

        int isAutoLogin = 0;
        try {
            // AL is parsed as an integer: "1" gives 1, while null or non-numeric text throws, is
            // caught, and leaves 0.
            isAutoLogin = Integer.valueOf(pushMessageExts.AL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("intent_extra_sc_is_auto_login", isAutoLogin);
        return intent;
    }

    private int getNotificationId(PushMessage pushMessage) {
        // Same id rule as the default displayer: the hash of the exts type, or 0 when untyped.
        return pushMessage != null && pushMessage.hasType() ? pushMessage.getExtsType().hashCode() : 0;
    }
}
