/*
 * Singleton created lazily through the holder idiom. Its init, updateMsgData and
 * updateNetworkOnOffTime methods take their arguments and return without further effect.
 */
package com.alibaba.tcms.xpushmodel;

public class XPushMsgStatisticDataManager {
    public static com.alibaba.tcms.xpushmodel.XPushMsgStatisticDataManager getInstance() { return XPushMsgStatisticDataManagerHolder.INSTANCE; }
    public void init() {}
    public void updateMsgData(String arg0, long arg1) {}
    public void updateNetworkOnOffTime(Object arg0, boolean arg1) {}

    private static final class XPushMsgStatisticDataManagerHolder {
        static final XPushMsgStatisticDataManager INSTANCE = new XPushMsgStatisticDataManager();
    }
}
