/*
 * Keeps one process-wide registry of two lazily opened databases, the seller database and its
 * global counterpart. Each sits behind a DBManagerWrapper keyed by its name. The static accessors
 * look up the wrapper, which creates its DBProvider on first use. Trace registration is forwarded
 * to each wrapper.
 */
package com.alibaba.icbu.alisupplier.db;

import android.content.Context;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.taobao.steelorm.dao.DBProvider;

import java.util.HashMap;
import java.util.Map;

public class DBManager implements com.alibaba.icbu.alisupplier.db.DBManagerInterface {

    /**
     * The holder class is initialized only when instance() first reads it, which the JVM does once
     * and thread-safely.
     */
    public static class SingletonHolder {
        private final static DBManager sInstance = new DBManager();

        private SingletonHolder() {
        }
    }

    public static DBManager instance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Filled only in the constructor and not changed afterwards, so the two keys below are the
     * only ones.
     */
    private Map<String, DBManagerWrapper> providers = new HashMap<>(2);

    private DBManager() {
        providers.put("com.alibaba.icbu.app.seller",
                new DBManagerWrapper() {
                    @Override
                    public DBProvider createDBProvider() {
                        // Falls back to the application context from SourcingBase when the core
                        // API has no context yet.
                        Context context = CoreApiImpl.getInstance().getContext();
                        if (context == null) {
                            context = SourcingBase.getInstance().getApplicationContext();
                        }
                        return new DBProvider(context, "com.alibaba.icbu.app.seller");
                    }
                });

        providers.put("com.alibaba.icbu.app.seller.global",
                new DBManagerWrapper() {
                    @Override
                    public DBProvider createDBProvider() {
                        return new DBProvider(CoreApiImpl.getInstance().getContext(), "com.alibaba.icbu.app.seller.global");
                    }
                });
    }

    /**
     * Returns null for an unknown key. For a known key, the wrapper creates the provider on the
     * first call and reuses it afterwards.
     */
    private DBProvider getDBProvider(String key) {
        DBManagerWrapper wrapper = providers.get(key);
        if (wrapper != null) {
            return wrapper.getDBProvider();
        }
        return null;
    }


    public static DBProvider getDBProvider() {
        return instance().getDBProvider("com.alibaba.icbu.app.seller");
    }

    public static DBProvider getGlobalDBProvider() {
        return instance().getDBProvider("com.alibaba.icbu.app.seller.global");
    }

    /**
     * Forwards the tag to every registered wrapper.
     */
    @Override
    public void registerAccessTrace(String tag) {
        if (providers != null && providers.size() > 0) {
            for (com.alibaba.icbu.alisupplier.db.DBManagerInterface dbmi : providers.values()) {
                dbmi.registerAccessTrace(tag);
            }
        }
    }

    @Override
    public void unregisterPrintAccessTrace(String tag) {
        if (providers != null && providers.size() > 0) {
            for (com.alibaba.icbu.alisupplier.db.DBManagerInterface dbmi : providers.values()) {
                dbmi.unregisterPrintAccessTrace(tag);
            }
        }
    }

}
