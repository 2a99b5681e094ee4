// Stand-in for the outside library com.taobao.android.behavir.decision (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.decision;

public class BHRDecisionEngine {
    private static final BHRDecisionEngine INSTANCE = new BHRDecisionEngine();
    public static BHRDecisionEngine getInstance() {
        return INSTANCE;
    }
}
