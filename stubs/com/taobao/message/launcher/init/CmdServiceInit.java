// Stand-in for the message SDK launcher: CmdServiceInit, written from what the program's callers use.
// The command service is not part of this build, so there is nothing to start; the step is logged.
package com.taobao.message.launcher.init;

public class CmdServiceInit {
    public static void init() {
        com.taobao.message.kit.util.MessageLog.e("CmdServiceInit", "no command service in this build");
    }
}
