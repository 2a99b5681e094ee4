// Stand-in for the outside library com.tmall.wireless.vaf.virtualview.monitor (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.wireless.vaf.virtualview.monitor;

public class VvMonitor {
    private static final VvMonitor INSTANCE = new VvMonitor();
    private IMonitorAdapter monitorAdapter;

    public static VvMonitor getInstance() {
        return INSTANCE;
    }
    public void setMonitorAdapter(IMonitorAdapter arg0) { this.monitorAdapter = arg0; }
    public void trackCreateViewFailed(String arg0, String arg1) {}
    public void trackLoadBinFailed(String arg0, String arg1) {}
}
