/*
 * Turns events of messages pushed to the client into system notifications. getHintAction admits an
 * event only when its bundle exists, is not flagged silent and carries content. getNotification
 * then builds the notification from that bundle. getNotifyId keys each notification by account and
 * business id, and that id is reused for the tap action's pending intent.
 */
package com.alibaba.icbu.app.seller.hint.notification.mc;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.api.hint.HintConstants;
import com.alibaba.icbu.alisupplier.api.hint.HintEvent;
import com.alibaba.icbu.alisupplier.api.hint.HintNotification;
import com.alibaba.icbu.alisupplier.api.hint.IHint;
import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.bizbase.base.notification.NotificationIconCompat;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;

/**
 * Notification of a message pushed to the client. The event carries the text under "title" and "content"; an event
 * without content, or marked silent, shows nothing. Tapping the notification opens the program.
 */
public class ClientPushNotification extends IHint.NotificationHint {
    /** The type of the message events. */
    private static final int TYPE_MESSAGE = 8;

    @Override
    public int getHintType() {
        // CategoryNotification returns this same number, so the two hints differ only in the
        // subtype below.
        return TYPE_MESSAGE;
    }

    @Override
    public int getHintSubType() {
        return HintConstants.SUB_TYPE_CLIENT_PUSH;
    }

    @Override
    public HintAction getHintAction(HintEvent event) {
        Bundle param = event.param;
        // A missing silent key reads false through Bundle.getBoolean, so only an explicit true
        // silences the event. A null or empty content ignores it too, as getNotification would
        // return null for it.
        if (param == null || param.getBoolean(HintConstants.SILENCE)
                || TextUtils.isEmpty(param.getString(HintConstants.CONTENT))) {
            return HintAction.IGNORE;
        }
        return HintAction.SHOW;
    }

    @Override
    public int getNotifyId(HintEvent event) {
        // The business id replaces the category's topic here. A missing bundle or id becomes the
        // text "null" in the concatenation, so account "a1" without an id hashes "a1_null".
        String key = event.param == null ? null : event.param.getString(HintConstants.BIZ_ID);
        // The 0xff mask keeps the low 8 bits of the hash, so this part of the id stays in 0..255
        // and is never negative.
        return genNotifyId(getHintSubType(), String.valueOf(event.accountId + "_" + key).hashCode() & 0xff);
    }

    @Override
    public HintNotification getNotification(HintEvent event) {
        Bundle param = event.param;
        if (param == null) {
            return null;
        }
        String content = param.getString(HintConstants.CONTENT);
        // Repeats the content check of getHintAction, so a notification with empty text is never
        // built here.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Context context = AppContext.getInstance().getContext();
        String title = param.getString(HintConstants.TITLE);
        if (TextUtils.isEmpty(title)) {
            // An event without a title falls back to the app label from the application info.
            title = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        }
        HintNotification notification = new HintNotification();
        notification.setSmallIcon(NotificationIconCompat.getSmallIconResId(NotificationIconCompat.Type.DALDAFEN))
                .setLargeIcon(NotificationIconCompat.getLargeIcon())
                .setTitle(title)
                .setContent(content)
                .setTicker(content)
                .setWhen(System.currentTimeMillis());
        // The launch intent is null when the package has no launcher entry. In that case, or when
        // the hint service is missing, the notification is left without a pending intent.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        IHintService hintService = ServiceManager.getInstance().getService(IHintService.class);
        if (launch != null && hintService != null) {
            // The launch intent, request code 0 and this event's notify id are handed to the hint
            // service, which returns the intent fired on tap.
            PendingIntent pendingIntent = hintService.buildNfPendingIntent(launch, 0, getNotifyId(event));
            notification.setPendingIntent(pendingIntent);
        }
        return notification;
    }
}
