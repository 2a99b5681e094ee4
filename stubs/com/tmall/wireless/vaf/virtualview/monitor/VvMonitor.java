// Stand-in for the outside library com.tmall.wireless.vaf.virtualview.monitor (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.wireless.vaf.virtualview.monitor;

public class VvMonitor {
    private static final VvMonitor INSTANCE = new VvMonitor();
    public static VvMonitor getInstance() {
        return INSTANCE;
    }
}
