// Stand-in for the outside library com.taobao.android.behavix.datacollector.adapter (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavix.datacollector.adapter;

import com.tmall.android.dai.internal.database.SQLiteDatabase;

public class DataCollectorAdapter {
    private static final DataCollectorAdapter INSTANCE = new DataCollectorAdapter();
    public SQLiteDatabase getDB() {
        return null;
    }
    public static DataCollectorAdapter getInstance() {
        return INSTANCE;
    }
}
