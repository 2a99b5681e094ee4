package com.alibaba.im.common.paas.facade;

import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.dingpaas.aim.AIMMsgHookPreSendMsgListener;

/**
 * Runs on each message before the AIM SDK sends it to the server; the listener tells the SDK to go
 * on with the message, or that it failed.
 */
public interface IDTMessageSendOpenPoint {

    void processBeforeSendRemote(AIMMessage message, AIMMsgHookPreSendMsgListener listener);
}
