// Stand-in for the outside library com.tmall.android.dai.internal.behaviorcollect.trigger (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.android.dai.internal.behaviorcollect.trigger;

public class TimingTrigger {
    private static final TimingTrigger INSTANCE = new TimingTrigger();
    public static TimingTrigger getInstance() {
        return INSTANCE;
    }
    public void onModelUpadated() {}
}
