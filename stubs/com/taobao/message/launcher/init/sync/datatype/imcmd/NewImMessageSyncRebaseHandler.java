// Stand-in for the message kit SDK: NewImMessageSyncRebaseHandler, written from what the program's callers use.
package com.taobao.message.launcher.init.sync.datatype.imcmd;

public class NewImMessageSyncRebaseHandler {
    public NewImMessageSyncRebaseHandler() {}
    public NewImMessageSyncRebaseHandler(String arg0, String arg1) {}
}
