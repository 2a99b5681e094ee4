// Stand-in for the outside library com.taobao.android.behavir.decision (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.decision;

import com.taobao.android.behavir.config.BHRTaskConfig;
import com.taobao.android.behavir.event.BHREvent;
import com.taobao.android.behavir.event.BHRIntentionEvent;
import java.util.List;

public class BHRDecisionEngine {
    private static final BHRDecisionEngine INSTANCE = new BHRDecisionEngine();
    public BHREvent currentEnterEvent() {
        return null;
    }
    public void dispatchInternalEvent(BHREvent arg0) {}
    public void dispatchInternalEvent(BHRIntentionEvent arg0) {}
    public static BHRDecisionEngine getInstance() {
        return INSTANCE;
    }
    public List<BHRTaskConfig> getMatchTask(BHREvent arg0, List<BHRTaskConfig> arg1) {
        return null;
    }
}
