/*
 * Chat content search, local or server-side. The local search accepts either of two listener
 * types. No method calls its listener, and searchRemoteChatContent returns null.
 */
package com.alibaba.dingpaas.aim;

public class AIMSearchService {
    public void searchChatContent(com.alibaba.dingpaas.aim.AIMSearchChatContentParams arg0, com.alibaba.dingpaas.aim.AIMSearchChatContentListener arg1) {}
    public void searchChatContent(com.alibaba.dingpaas.aim.AIMSearchChatContentParams arg0, com.alibaba.im.common.message.ImMessageServiceDT.AIMSearchListener arg1) {}
    public Object searchRemoteChatContent(com.alibaba.dingpaas.aim.AIMSearchRemoteChatContentParams arg0, com.alibaba.dingpaas.aim.AIMSearchRemoteChatContentListener arg1) { return null; }
}
