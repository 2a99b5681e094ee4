// Stand-in for the message kit SDK: MessageSyncFacade, written from what the program's callers use.
package com.taobao.message.sync_sdk;

public class MessageSyncFacade {
    public static com.taobao.message.sync_sdk.MessageSyncFacade getInstance() { return MessageSyncFacadeHolder.INSTANCE; }
    public Object init(String arg0, Object arg1, Object arg2, com.taobao.message.sync_sdk.ISyncSDK.ISyncHost arg3) { return null; }
    public void registerSyncRebaseHandler(String arg0, String arg1, String arg2, com.taobao.message.sync_sdk.RetryCountSyncRebaseHandler arg3) {}
    public void registerTaskFactory(String arg0, String arg1, com.taobao.message.launcher.init.sync.datatype.imcmd.CommandTaskFactory arg2) {}
    public void sync(String arg0) {}
    public void syncSDKReset(String arg0) {}
    public void unInit(String arg0) {}

    private static final class MessageSyncFacadeHolder {
        static final MessageSyncFacade INSTANCE = new MessageSyncFacade();
    }
}
