// Stand-in for the outside library com.taobao.android.behavix.status (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavix.status;

public class BehaviXStatusMgr {
    private static final BehaviXStatusMgr INSTANCE = new BehaviXStatusMgr();
    public static BehaviXStatusMgr getInstance() {
        return INSTANCE;
    }
    private final String periodSessionId = String.valueOf(System.currentTimeMillis());

    /** The id of the current usage period: here, the time this process first asked for it. */
    public String getPeriodSessionId() {
        return periodSessionId;
    }
}
