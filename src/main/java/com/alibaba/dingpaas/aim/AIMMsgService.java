/*
 * Message operations of the module: send, resend, forward, recall, delete, fetch, mark read,
 * update extensions and page through history. Listener registration and most operations have empty
 * bodies or return null without calling their listener. The four paging methods are the only ones
 * that answer. The remote ones report failure with code -1 and a null batch list, and the local
 * ones report an empty page with hasMore false. Each answers synchronously on the caller's thread
 * before returning and skips a null listener. A caller that expects a later callback will already
 * have its result.
 */
package com.alibaba.dingpaas.aim;

public class AIMMsgService {
    /**
     * Register and remove come in overloads for two listener types from different packages. None
     * keeps the listener, so removing one never added has no effect either.
     */
    public void addMsgChangeListener(com.alibaba.im.common.login.ImLoginServiceDT.DTMessageChangeListener arg0) {}
    public void addMsgChangeListener(com.alibaba.im.common.message.ImMessageServiceDT.DTMessageChangeListener arg0) {}
    public void addMsgListener(com.alibaba.im.common.login.ImLoginServiceDT.DTPushMessageListener arg0) {}
    public void addMsgListener(com.alibaba.im.common.message.ImMessageServiceDT.DTPushMessageListener arg0) {}
    public Object deleteLocalMessage(String arg0, java.util.ArrayList<String> arg1, com.alibaba.dingpaas.aim.AIMMsgDeleteLocalMsgListener arg2) { return null; }
    public Object deleteMessage(String arg0, java.util.ArrayList<String> arg1, com.alibaba.dingpaas.aim.AIMMsgDeleteMsgListener arg2) { return null; }
    public Object forwardMessage(com.alibaba.dingpaas.aim.AIMMsgSendForwardMessage arg0, com.alibaba.dingpaas.aim.AIMMsgForwardMsgListener arg1, Object arg2) { return null; }
    public Object getLocalMessage(String arg0, String arg1, com.alibaba.dingpaas.aim.AIMMsgGetLocalMsgListener arg2) { return null; }
    public Object getMessage(Object arg0, Object arg1, com.alibaba.dingpaas.aim.AIMMsgGetMsgListener arg2) { return null; }
    public Object recallMessage(String arg0, String arg1, com.alibaba.dingpaas.aim.AIMMsgRecallMsgListener arg2) { return null; }
    public void removeMsgChangeListener(com.alibaba.im.common.login.ImLoginServiceDT.DTMessageChangeListener arg0) {}
    public void removeMsgChangeListener(com.alibaba.im.common.message.ImMessageServiceDT.DTMessageChangeListener arg0) {}
    public void removeMsgListener(com.alibaba.im.common.login.ImLoginServiceDT.DTPushMessageListener arg0) {}
    public void removeMsgListener(com.alibaba.im.common.message.ImMessageServiceDT.DTPushMessageListener arg0) {}
    public Object resendMessage(com.alibaba.dingpaas.aim.AIMMsgReSendMessage arg0, com.alibaba.dingpaas.aim.AIMMsgReSendMsgListener arg1, java.util.HashMap arg2) { return null; }
    public Object sendMessage(com.alibaba.dingpaas.aim.AIMMsgSendMessage arg0, com.alibaba.dingpaas.aim.AIMMsgSendMsgListener arg1, Object arg2) { return null; }
    public Object sendMessageTolocal(com.alibaba.dingpaas.aim.AIMMsgSendMessage arg0, com.alibaba.dingpaas.aim.AIMMsgSendMsgToLocalListener arg1) { return null; }
    public Object updateLocalExtensionByKey(java.util.ArrayList<com.alibaba.dingpaas.aim.AIMMsgLocalExtensionUpdateInfo> arg0, com.alibaba.dingpaas.aim.AIMMsgUpdateLocalExtensionListener arg1) { return null; }
    public void updateLocalMessagesBizInfo(java.util.ArrayList<com.alibaba.dingpaas.aim.AIMMsgBizUpdateInfo> arg0, Object arg1) {}
    public void updateMessageToRead(String arg0, java.util.ArrayList<String> arg1) {}
    /**
     * Fails at once and ignores cid, cursor and count. The batch-list argument is null, so
     * onFailure must null-check it before reading.
     */
    public void listNextMsgs(String cid, long cursor, int count, com.alibaba.dingpaas.aim.AIMMsgListNextMsgsListener listener) {
        if (listener != null) listener.onFailure(null, new com.alibaba.dingpaas.base.DPSError(-1, "IM server not connected"));
    }
    /**
     * Same failure as listNextMsgs, so older history cannot be paged from the server either.
     */
    public void listPreviousMsgs(String cid, long cursor, int count, com.alibaba.dingpaas.aim.AIMMsgListPreviousMsgsListener listener) {
        if (listener != null) listener.onFailure(null, new com.alibaba.dingpaas.base.DPSError(-1, "IM server not connected"));
    }
    /** No messages are stored on this side, so a local page is always empty. */
    public void listNextLocalMsgs(String cid, long cursor, int count, com.alibaba.dingpaas.aim.AIMMsgListLocalMsgsListener listener) {
        if (listener != null) listener.onSuccess(new java.util.ArrayList<>(), false);
    }
    /**
     * Like listNextLocalMsgs. Because hasMore is false, a caller paging backwards stops after its
     * first call.
     */
    public void listPreviousLocalMsgs(String cid, long cursor, int count, com.alibaba.dingpaas.aim.AIMMsgListLocalMsgsListener listener) {
        if (listener != null) listener.onSuccess(new java.util.ArrayList<>(), false);
    }
}
