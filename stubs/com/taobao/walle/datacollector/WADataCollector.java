// Stand-in for the on-device behaviour data collector (com.taobao.walle.datacollector): a plain stand-in that
// keeps its listeners and collects nothing, as the collection engine is not present here.
package com.taobao.walle.datacollector;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WADataCollector {
    private static final WADataCollector INSTANCE = new WADataCollector();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private Context context;

    /** Told of each collected record. */
    public interface Listener {
        void onDataCollected(Object data);
    }

    public static void initialize(Context context) {
        INSTANCE.context = context;
    }

    public static WADataCollector getInstance() {
        return INSTANCE;
    }

    /** The collector's database; none is opened here. */
    public com.tmall.android.dai.internal.database.SQLiteDatabase getDB() {
        return null;
    }

    /** Stores a record; nothing is stored here, so the answer holds no "insertedId". */
    public java.util.Map<String, Object> commit(String bizName, String tableName, String key, java.util.Map<String, Object> values) {
        return new java.util.HashMap<>();
    }

    public void registerLitenser(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }
}
