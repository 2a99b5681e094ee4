// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

/**
 * Hooks a module runs on messages before they are queried, received or sent. Each stage runs only
 * when its isEnable method says so; by default none does and messages pass unchanged.
 */
public abstract class AIMMsgServiceHook {

    public boolean isEnablePreQueryMessage() {
        return false;
    }

    public ArrayList<AIMMessage> preQueryMessage(ArrayList<AIMMessage> messages) {
        return messages;
    }

    public boolean isEnablePreReceiveMessage() {
        return false;
    }

    public ArrayList<AIMMessage> preReceiveMessage(ArrayList<AIMMessage> messages) {
        return messages;
    }

    public boolean isEnablePreSendMessage() {
        return false;
    }

    /** Hands the message on unchanged. */
    public void preSendMessage(AIMMessage message, AIMMsgHookPreSendMsgListener listener) {
        if (listener != null) {
            listener.onSuccess(message);
        }
    }
}
