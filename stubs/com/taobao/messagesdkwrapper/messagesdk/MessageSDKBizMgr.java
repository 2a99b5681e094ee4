// Stand-in for the message SDK wrapper: MessageSDKBizMgr, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk;

public class MessageSDKBizMgr {
    public static com.taobao.messagesdkwrapper.messagesdk.MessageSDKBizMgr getInstance() { return MessageSDKBizMgrHolder.INSTANCE; }
    public Object initMessageSDK(Object arg0) { return null; }

    private static final class MessageSDKBizMgrHolder {
        static final MessageSDKBizMgr INSTANCE = new MessageSDKBizMgr();
    }
}
