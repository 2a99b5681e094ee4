// Stand-in for the outside library com.alibaba.util (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.util;

import com.alibaba.mobileim.channel.message.MessageItem;
import java.util.List;

public class MsgArriveRateStatisticsManager {
    private static final MsgArriveRateStatisticsManager INSTANCE = new MsgArriveRateStatisticsManager();
    public static MsgArriveRateStatisticsManager getInstance() {
        return INSTANCE;
    }
    public void monitorMsgArriveToApp(List<MessageItem> arg0, Object arg1, int arg2) {}
}
