/*
 * Combines an in-memory debug store and a local store behind one QAPDataSource, held as a
 * process-wide singleton. Writes are routed per plugin, because QAPDebugger.checkAppIsDebuggable
 * decides whether each entity, page list or capability list goes to the debug store or the local
 * store. Reads ask the debug store first and fall back to the local store only on a miss, so a
 * debuggable plugin's in-memory copy shadows any local copy. Deletes are sent to both stores.
 */
package com.alibaba.icbu.iwb.extension.data.source;

import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.data.entity.QAPAppEntity;
import com.alibaba.icbu.iwb.extension.data.entity.QAPCapabilityEntity;
import com.alibaba.icbu.iwb.extension.data.entity.QAPPageEntity;
import com.alibaba.icbu.iwb.extension.data.source.debug.QAPDebugDataSource;
import com.alibaba.icbu.iwb.extension.data.source.local.QAPLocalDataSource;
import com.alibaba.icbu.iwb.extension.debug.QAPDebugger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * QAPRepository is the repository of QAPApp.
 * It gets data from local source and debug source.
 * It reads data from debug source first, if not found, it reads from local source.
 */
public class QAPRepository implements QAPDataSource {
    /**
     * Created eagerly when the class initializes, which also builds the local store from
     * IWB.getApplication(); the private constructor leaves getInstance as the only way in.
     */
    private static QAPRepository sInstance = new QAPRepository();

    private QAPDataSource mLocalDataSource = new QAPLocalDataSource(IWB.getApplication());
    private QAPDataSource mDebugDataSource = new QAPDebugDataSource();

    public static QAPRepository getInstance() {
        return sInstance;
    }

    private QAPRepository() {
    }

    @Override
    public int deletePlugin(String spaceId, String pluginId) {
        // Both stores are asked to delete, since the plugin could be in either. The debug result
        // is preferred only when it is positive; QAPDebugDataSource always returns 0 here, so
        // callers get the local count.
        int resultDebug = mDebugDataSource.deletePlugin(spaceId, pluginId);
        int resultLocal = mLocalDataSource.deletePlugin(spaceId, pluginId);
        return resultDebug <= 0 ? resultLocal : resultDebug;
    }

    @Override
    public boolean deleteSpace(String spaceId) {
        // Because && short-circuits, the local space is deleted only if the debug store reports
        // success; QAPDebugDataSource.deleteSpace always returns true, so both stores are cleared
        // and the result is the local one.
        boolean resultDebug = mDebugDataSource.deleteSpace(spaceId);
        return resultDebug && mLocalDataSource.deleteSpace(spaceId);
    }

    @Override
    public int insertPlugins(String spaceId, List<QAPAppEntity> appEntities) {
        List<QAPAppEntity> debugAppEntities = new ArrayList<>();
        List<QAPAppEntity> localAppEntities = new ArrayList<>();
        // A null list is treated as empty, and both stores are still called, each with an empty
        // list.
        if (appEntities != null) {
            for (QAPAppEntity entity : appEntities) {
                if (QAPDebugger.getInstance().checkAppIsDebuggable(spaceId, entity.getPluginId())) {
                    debugAppEntities.add(entity);
                } else {
                    localAppEntities.add(entity);
                }
            }
        }
        int debugResult = mDebugDataSource.insertPlugins(spaceId, debugAppEntities);
        int localResult = mLocalDataSource.insertPlugins(spaceId, localAppEntities);
        // The local count is added only when positive: debug 2 and local 3 give 5, while debug 2
        // and local 0 or a negative result give 2.
        return localResult > 0 ? debugResult + localResult : debugResult;
    }

    @Override
    public int updatePlugins(String spaceId, List<QAPAppEntity> appEntities) {
        // Uses the same per-plugin split and count rule as insertPlugins, so an update for a
        // plugin that is debuggable at call time lands in the debug store only.
        List<QAPAppEntity> debugAppEntities = new ArrayList<>();
        List<QAPAppEntity> localAppEntities = new ArrayList<>();
        if (appEntities != null) {
            for (QAPAppEntity entity : appEntities) {
                if (QAPDebugger.getInstance().checkAppIsDebuggable(spaceId, entity.getPluginId())) {
                    debugAppEntities.add(entity);
                } else {
                    localAppEntities.add(entity);
                }
            }
        }
        int debugResult = mDebugDataSource.updatePlugins(spaceId, debugAppEntities);
        int localResult = mLocalDataSource.updatePlugins(spaceId, localAppEntities);
        return localResult > 0 ? debugResult + localResult : debugResult;
    }

    @Override
    public QAPAppEntity queryPlugin(String spaceId, String pluginId) {
        QAPAppEntity debugAppEntity = mDebugDataSource.queryPlugin(spaceId, pluginId);
        if (debugAppEntity != null) {
            return debugAppEntity;
        }
        return mLocalDataSource.queryPlugin(spaceId, pluginId);
    }

    @Override
    public List<QAPAppEntity> queryPlugins(String spaceId, Set<String> pluginIds) {
        // Ids missing from the debug store are collected here and resolved by the local store in
        // one call; a null id set still leads to a local query with an empty set.
        Set set = new HashSet();
        List<QAPAppEntity> list = new ArrayList<>();
        if (pluginIds != null) {
            for (String pluginId : pluginIds) {
                QAPAppEntity entity = mDebugDataSource.queryPlugin(spaceId, pluginId);
                if (entity != null) {
                    list.add(entity);
                } else {
                    set.add(pluginId);
                }
            }
        }
        List<QAPAppEntity> entities = mLocalDataSource.queryPlugins(spaceId, set);
        if (entities != null && entities.size() > 0) {
            list.addAll(entities);
        }
        // Debug hits come first, followed by local hits; ids found in neither store are simply
        // absent from the result.
        return list;
    }

    @Override
    public QAPAppEntity queryPluginByAppKey(String spaceId, String appkey) {
        QAPAppEntity debugAppEntity = mDebugDataSource.queryPluginByAppKey(spaceId, appkey);
        if (debugAppEntity != null) {
            return debugAppEntity;
        }
        return mLocalDataSource.queryPluginByAppKey(spaceId, appkey);
    }

    @Override
    public QAPPageEntity queryDefaultAppPage(String spaceId, String appEntityId) {
        QAPPageEntity debugPageEntity = mDebugDataSource.queryDefaultAppPage(spaceId, appEntityId);
        if (debugPageEntity != null) {
            return debugPageEntity;
        }
        return mLocalDataSource.queryDefaultAppPage(spaceId, appEntityId);
    }

    @Override
    public QAPPageEntity queryAppPage(String spaceId, String appEntityId, String pageValue) {
        QAPPageEntity debugPageEntity = mDebugDataSource.queryAppPage(spaceId, appEntityId, pageValue);
        if (debugPageEntity != null) {
            return debugPageEntity;
        }
        return mLocalDataSource.queryAppPage(spaceId, appEntityId, pageValue);
    }

    @Override
    public boolean refreshPluginPages(String spaceId, String pluginId, List<QAPPageEntity> qapPageEntities) {
        // Pages are written to exactly one store, chosen by the plugin's debuggable state at call
        // time; the other store's pages for the plugin are left untouched.
        if (QAPDebugger.getInstance().checkAppIsDebuggable(spaceId, pluginId)) {
            return mDebugDataSource.refreshPluginPages(spaceId, pluginId, qapPageEntities);
        }
        return mLocalDataSource.refreshPluginPages(spaceId, pluginId, qapPageEntities);
    }

    @Override
    public List<QAPCapabilityEntity> queryPluginCapabilities(String spaceId, String pluginId) {
        List<QAPCapabilityEntity> debugCapabilityEntities = mDebugDataSource.queryPluginCapabilities(spaceId, pluginId);
        // An empty debug list counts as a miss, unlike the single-entity lookups, which fall
        // through only on null.
        if (debugCapabilityEntities != null && !debugCapabilityEntities.isEmpty()) {
            return debugCapabilityEntities;
        }
        return mLocalDataSource.queryPluginCapabilities(spaceId, pluginId);
    }

    @Override
    public QAPCapabilityEntity queryCapabilityPages(String spaceId, String pluginId, String capability) {
        QAPCapabilityEntity debugCapabilityEntities = mDebugDataSource.queryCapabilityPages(spaceId, pluginId, capability);
        if (debugCapabilityEntities != null) {
            return debugCapabilityEntities;
        }
        return mLocalDataSource.queryCapabilityPages(spaceId, pluginId, capability);
    }

    @Override
    public boolean refreshCapabilities(String spaceId, String pluginId, List<QAPCapabilityEntity> capabilityEntities) {
        // Same routing as refreshPluginPages.
        if (QAPDebugger.getInstance().checkAppIsDebuggable(spaceId, pluginId)) {
            return mDebugDataSource.refreshCapabilities(spaceId, pluginId, capabilityEntities);
        }
        return mLocalDataSource.refreshCapabilities(spaceId, pluginId, capabilityEntities);
    }
}
