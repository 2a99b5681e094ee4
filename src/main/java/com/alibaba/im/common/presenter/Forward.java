package com.alibaba.im.common.presenter;

import android.alibaba.im.common.message.ForwardMessage;

/**
 * A chat screen that can forward messages: it lets the user pick who receives the message.
 */
public interface Forward {

    /**
     * Asks the user to choose the receivers of the message, then forwards it to them.
     */
    void onCheckUser(ForwardMessage forwardMessage);
}
