package com.alibaba.hermes.im.conversationlist.biz;

/**
 * Told when the hint about the system's notification setting changes, e.g. when the user closes it.
 */
public interface CLSystemNotificationCallback {

    void onSystemNotificationChange(boolean closed);
}
