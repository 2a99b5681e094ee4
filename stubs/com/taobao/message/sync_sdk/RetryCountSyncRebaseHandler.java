// Stand-in for the message kit SDK: RetryCountSyncRebaseHandler, written from what the program's callers use.
package com.taobao.message.sync_sdk;

public class RetryCountSyncRebaseHandler {
    public RetryCountSyncRebaseHandler() {}
    public RetryCountSyncRebaseHandler(com.taobao.message.launcher.init.sync.datatype.imcmd.NewImMessageSyncRebaseHandler arg0) {}
}
