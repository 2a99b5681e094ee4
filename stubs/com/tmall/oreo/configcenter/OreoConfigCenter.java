// Stand-in for the outside library com.tmall.oreo.configcenter (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.oreo.configcenter;

public class OreoConfigCenter {
    private static final OreoConfigCenter INSTANCE = new OreoConfigCenter();
    public static OreoConfigCenter getInstance() {
        return INSTANCE;
    }
    public void runCheckUpdateTaskDelay(long arg0) {}
}
