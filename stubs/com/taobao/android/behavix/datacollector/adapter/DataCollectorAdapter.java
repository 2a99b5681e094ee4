// Stand-in for the outside library com.taobao.android.behavix.datacollector.adapter (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavix.datacollector.adapter;

public class DataCollectorAdapter {
    private static final DataCollectorAdapter INSTANCE = new DataCollectorAdapter();
    public static DataCollectorAdapter getInstance() {
        return INSTANCE;
    }
}
