/*
 * Shows knock pushes through the common dispatch flow under a fixed id and group name. A message
 * is accepted only when an account is logged in and the message carries exts.
 */
package com.alibaba.intl.android.notification.displayer.impl;

import android.alibaba.member.base.MemberInterface;
import android.content.Context;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.INotificationManager;
import com.alibaba.intl.android.notification.pojo.PushMessage;

public class KnockNotificationDisplayer extends CommonNotificationDisplayer {

    private static final int MESSAGE_NOTIFY_ID = R.string.mcms_knock_name;
    private static final String FROM = "push";


    public KnockNotificationDisplayer(Context context, INotificationManager manager) {
        super(context, manager);
    }

    @Override
    public String getGroupName(PushMessage message) {
        return getContext().getResources().getString(R.string.mcms_knock_name);
    }

    @Override
    public int getId(PushMessage pushMessage){
        return MESSAGE_NOTIFY_ID;
    }

    @Override
    public boolean isNeedDisplay(PushMessage pushMessage) {

        // Both a login and non-null exts are required; if either is missing, the message is
        // rejected.
        return MemberInterface.getInstance().hasAccountLogin()&&pushMessage.exts!=null;
    }
}
