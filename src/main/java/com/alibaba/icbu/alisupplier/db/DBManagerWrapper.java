/*
 * Lazily creates one DBProvider per instance through the subclass's createDBProvider, and passes
 * trace registration to a monitor agent.
 */
package com.alibaba.icbu.alisupplier.db;

import com.taobao.steelorm.dao.DBMonitorAgent;
import com.taobao.steelorm.dao.DBProvider;

public abstract class DBManagerWrapper implements DBManagerInterface {

    private static final String FLAG_FILE = "open-db-monitor";

    /**
     * volatile lets the double-checked locking in getDBProvider publish a fully built provider to
     * other threads.
     */
    protected volatile DBProvider provider;
    private DBMonitorAgent monitorAgent;

    public abstract DBProvider createDBProvider();

    public DBProvider getDBProvider() {
        if (provider == null) {
            synchronized (this) {
                if (provider == null) {
                    provider = createDBProvider();
                }
            }
        }
        return provider;
    }

    @Override
    public void registerAccessTrace(String tag) {
        // Tracing calls do nothing while no monitor agent is set.
        if (monitorAgent != null) {
            monitorAgent.registerAccessTrace(tag);
        }
    }

    @Override
    public void unregisterPrintAccessTrace(String tag) {
        if (monitorAgent != null) {
            monitorAgent.unregisterPrintAccessTrace(tag);
        }
    }
}
