/*
 * Trace info for one message, exposing only its msgId.
 */
package com.alibaba.dingpaas.aim;

public class AIMTraceMsgInfo {
    public String msgId;
    public String getMsgId() { return msgId; }
}
