/*
 * Plugs into the IM SDK's notification advice as a set of fixed answers. needNotification,
 * needSound and needVibrator return false and needQuiet returns true. The ticker, tips, app-name
 * and intent hooks return null, and the two resource-id hooks return 0. No method reads its
 * conversation, message or unread-count arguments, so every message gets the same answers. The
 * class holds no state beyond what BaseAdvice keeps from the pointcut, so its methods can be
 * called in any order.
 */
package com.taobao.daldafen.module.im.ui.openim.base;

import android.content.Intent;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.pointcuts.notification.CustomerNotificationAdvice;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.IMSmilyCache;

/**
 * 定制默认消息提醒
 */
public class CustomNotificationImpl extends BaseAdvice implements CustomerNotificationAdvice {

    private static final String TAG = "CustomNotificationSample";

    /**
     * The pointcut is handed straight to BaseAdvice; no instance field here depends on it.
     */
    public CustomNotificationImpl(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean needNotification(YWConversation conversation, YWMessage msg) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean needSound(YWConversation conversation, YWMessage msg) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean needVibrator(YWConversation conversation, YWMessage msg) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNotificationSoundResId() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTicker(YWConversation conversation, YWMessage msg, int numOfUnread) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAppName() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNotificationIconResID() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getNotificationTips(YWConversation conversation, YWMessage msg, int numOfUnread) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Intent getCustomNotificationIntent(Intent intent, YWConversation conversation,
                                              YWMessage msg, int numOfUnread) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean needQuiet(YWConversation conversation, YWMessage msg) {
        // This is the only hook here that answers true, for every conversation and message alike.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Intent getCustomNotificationIntent(YWConversation conversation, YWMessage msg, int numOfUnread) {
        // This overload of the intent hook takes no incoming Intent and also returns null, so
        // neither overload supplies an intent.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CharSequence getNotificationTips(YWConversation conversation, YWMessage message, int numOfUnread,
                                            IMSmilyCache imSmilyHelper) {
        // This overload takes the smiley cache and returns a CharSequence; like the String
        // overload, it returns null.
        return null;
    }

}
