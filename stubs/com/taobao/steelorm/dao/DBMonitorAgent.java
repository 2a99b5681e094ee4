// Stand-in for the steelorm library: names the callers whose database access is traced (logged).
package com.taobao.steelorm.dao;

import android.util.Log;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class DBMonitorAgent {
    private final Set<String> traced = new CopyOnWriteArraySet<>();

    public void registerAccessTrace(String name) {
        traced.add(name);
        Log.d("DBMonitorAgent", "trace on: " + name);
    }

    public void unregisterPrintAccessTrace(String name) {
        traced.remove(name);
    }
}
