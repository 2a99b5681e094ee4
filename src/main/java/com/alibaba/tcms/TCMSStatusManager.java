/*
 * One instance per process, built by a holder class on the first getInstance; setStatus overwrites
 * the status int it keeps.
 */
package com.alibaba.tcms;

public class TCMSStatusManager {
    private int mStatus;

    public static com.alibaba.tcms.TCMSStatusManager getInstance() { return TCMSStatusManagerHolder.INSTANCE; }
    public void setStatus(int status) { mStatus = status; }

    private static final class TCMSStatusManagerHolder {
        static final TCMSStatusManager INSTANCE = new TCMSStatusManager();
    }
}
