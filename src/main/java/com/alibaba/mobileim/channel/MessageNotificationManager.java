package com.alibaba.mobileim.channel;

/**
 * What decides whether a new message notifies on the phone: whether the desktop client is online,
 * and whether the user wants phone notifications while it is. The account keeps both up to date.
 */
public class MessageNotificationManager {
    private static final MessageNotificationManager INSTANCE = new MessageNotificationManager();

    private volatile boolean mReceiveWhenPcOnline = true;
    private volatile boolean mPcWWOnline;

    private MessageNotificationManager() {
    }

    public static MessageNotificationManager getInstance() {
        return INSTANCE;
    }

    /** Whether messages notify on the phone while the desktop client is online. */
    public void setReceive(boolean receive) {
        mReceiveWhenPcOnline = receive;
    }

    public void setPcWWOnline(boolean pcWWOnline) {
        mPcWWOnline = pcWWOnline;
    }
}
