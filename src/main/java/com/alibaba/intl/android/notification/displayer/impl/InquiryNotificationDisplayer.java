/*
 * Shows inquiry pushes through the common dispatch flow under its own fixed id and group, and only
 * for logged-in users. It saves the tag of each notification it sends under that id.
 */
package com.alibaba.intl.android.notification.displayer.impl;

import android.alibaba.member.base.MemberInterface;
import android.content.Context;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.INotificationManager;
import com.alibaba.intl.android.notification.builder.NotificationBuilder;
import com.alibaba.intl.android.notification.displayer.NotificationInfoSaver;
import com.alibaba.intl.android.notification.pojo.PushMessage;

public class InquiryNotificationDisplayer extends CommonNotificationDisplayer {

    /**
     * Public and not final, so other code can change the id that every inquiry notification uses.
     */
    public static int MESSAGE_NOTIFY_ID = R.string.messenger_chatlist_inquiry;

    public InquiryNotificationDisplayer(Context context, INotificationManager manager) {
        super(context, manager);
    }

    @Override
    public String getGroupName(PushMessage message) {
        return getContext().getResources().getString(R.string.messenger_chatlist_inquiry);
    }

    @Override
    public int clearNotificationId() {
        return MESSAGE_NOTIFY_ID;
    }

    @Override
    public int getId(PushMessage pushMessage){
        return MESSAGE_NOTIFY_ID;
    }

    @Override
    public boolean isNeedDisplay(PushMessage pushMessage) {
        // Requires a logged-in account.
        return MemberInterface.getInstance().hasAccountLogin();
    }

    @Override
    public void sendNotification(NotificationBuilder builder) {
        super.sendNotification(builder);
        // Every inquiry uses the same id, so tags build up comma-separated under one key until
        // they are popped.
        NotificationInfoSaver.saveNotificationTag(getContext(), builder.getId(), builder.getNotifyTag());
    }


}
