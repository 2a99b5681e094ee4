/*
 * Request for resendMessage, naming the message by untyped cid and localid.
 */
package com.alibaba.dingpaas.aim;

public class AIMMsgReSendMessage {
    public Object cid;
    public Object localid;
}
