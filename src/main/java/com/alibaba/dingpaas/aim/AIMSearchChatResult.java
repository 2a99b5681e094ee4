// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.aim;

/**
 * One hit of a chat content search: the message found.
 */
public class AIMSearchChatResult {
    public AIMMessage message;

    public AIMMessage getMessage() {
        return message;
    }
}
