// Stand-in for the outside library com.tmall.wireless.vaf.virtualview.monitor (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.wireless.vaf.virtualview.monitor;

import java.util.HashMap;

public class IMonitorAdapter {
    public void monitor(String arg0, HashMap<String, String> arg1) {}
}
