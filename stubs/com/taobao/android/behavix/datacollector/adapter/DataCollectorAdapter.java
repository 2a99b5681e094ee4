// Stand-in for the outside library com.taobao.android.behavix.datacollector.adapter (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavix.datacollector.adapter;

import com.tmall.android.dai.internal.database.SQLiteDatabase;

public class DataCollectorAdapter {
    private static final DataCollectorAdapter INSTANCE = new DataCollectorAdapter();
    public SQLiteDatabase getDB() {
        return null;
    }
    /** The collection store is not present here, so a committed row is written to the log. */
    public void commit(String bizType, String nodeType, String time, java.util.Map<String, Object> row) {
        android.util.Log.d("DataCollectorAdapter", bizType + "/" + nodeType + " at " + time + ": " + row);
    }
    public static DataCollectorAdapter getInstance() {
        return INSTANCE;
    }
}
