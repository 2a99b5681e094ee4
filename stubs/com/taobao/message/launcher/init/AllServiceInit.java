// Stand-in for the message SDK launcher: AllServiceInit, written from what the program's callers use.
// The data SDK's services are not part of this build, so there is nothing to start; the step is logged.
package com.taobao.message.launcher.init;

import java.util.List;

public class AllServiceInit {
    public static void init(String identifier, List<String> channelTypes) {
        com.taobao.message.kit.util.MessageLog.e("AllServiceInit", "no data SDK services in this build: " + identifier + " " + channelTypes);
    }
}
