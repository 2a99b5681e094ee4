/*
 * Keeps debug plugin data only in memory, in three maps. App entities are stored per space and
 * keyed by plugin id, while page lists and capability lists are keyed by the string spaceId + "_"
 * + id. Inserts and updates upsert by plugin id, refresh calls replace a whole list under its key,
 * and lookups scan these maps. deleteSpace clears all three maps for a space, using the key prefix
 * for the two string-keyed maps.
 */
package com.alibaba.icbu.iwb.extension.data.source.debug;

import android.text.TextUtils;

import com.alibaba.icbu.iwb.extension.data.entity.QAPAppEntity;
import com.alibaba.icbu.iwb.extension.data.entity.QAPCapabilityEntity;
import com.alibaba.icbu.iwb.extension.data.entity.QAPPageEntity;
import com.alibaba.icbu.iwb.extension.data.source.QAPDataSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * QAPDebugDataSource is the debug source for QAPRepository.
 * It keeps its data in memory.
 */
public class QAPDebugDataSource implements QAPDataSource {
    /**
     * The outer key is the space id and the inner key is the plugin id; the inner map is created
     * by the first insert or update for a space.
     */
    Map<String, Map<String, QAPAppEntity>> qapAppMap = new HashMap<>();
    /**
     * Keyed by getCacheKey(spaceId, pluginId); each value is the list passed to the last
     * refreshPluginPages call for that key, which may be null.
     */
    Map<String, List<QAPPageEntity>> qapPageMap = new HashMap<>();
    Map<String, List<QAPCapabilityEntity>> qapCapabilityEntity = new HashMap<>();

    @Override
    public boolean deleteSpace(String spaceId) {
        qapAppMap.remove(spaceId);
        removeSpaceEntries(qapPageMap, spaceId);
        removeSpaceEntries(qapCapabilityEntity, spaceId);
        // Always true, which lets QAPRepository go on to delete the local store's copy of the
        // space.
        return true;
    }
    @Override
    public int insertPlugins(String spaceIdString, List<QAPAppEntity> appEntities) {
        if (appEntities != null) {
            // Reuses the space's existing map so other plugins in the space are kept; an entry
            // whose plugin id is already present is overwritten.
            Map<String, QAPAppEntity> oldEntities = qapAppMap.get(spaceIdString);
            if (oldEntities == null) {
                oldEntities = new HashMap<>();
            }
            for (QAPAppEntity entity : appEntities) {
                oldEntities.put(entity.getPluginId(), entity);
            }
            qapAppMap.put(spaceIdString, oldEntities);
            // Returns the input size, not the count of distinct ids stored: [A, A'] sharing one
            // plugin id leaves only A' but returns 2. An empty list still creates an empty map for
            // the space and returns 0.
            return appEntities.size();
        }
        return 0;
    }

    @Override
    public int updatePlugins(String spaceIdString, List<QAPAppEntity> appEntities) {
        // Identical to insertPlugins, so updating an unknown plugin inserts it.
        if (appEntities != null) {
            Map<String, QAPAppEntity> oldEntities = qapAppMap.get(spaceIdString);
            if (oldEntities == null) {
                oldEntities = new HashMap<>();
            }
            for (QAPAppEntity entity : appEntities) {
                oldEntities.put(entity.getPluginId(), entity);
            }
            qapAppMap.put(spaceIdString, oldEntities);
            return appEntities.size();
        }
        return 0;
    }

    @Override
    public QAPAppEntity queryPlugin(String spaceIdString, String pluginId) {
        Map<String, QAPAppEntity> map = qapAppMap.get(spaceIdString);
        if (map != null) {
            return map.get(pluginId);
        }
        return null;
    }

    @Override
    public QAPAppEntity queryPluginByAppKey(String spaceIdString, String appKey) {
        Map<String, QAPAppEntity> map = qapAppMap.get(spaceIdString);
        if (map != null) {
            Collection<QAPAppEntity> entityCollection = map.values();
            Iterator it = entityCollection.iterator();
            while (it.hasNext()) {
                QAPAppEntity entity = (QAPAppEntity) it.next();
                // Returns the first match in HashMap iteration order, so which of several entities
                // sharing an app key is returned is not defined; TextUtils.equals treats two nulls
                // as equal.
                if (TextUtils.equals(appKey, entity.getAppKey())) {
                    return entity;
                }
            }
        }
        return null;
    }

    @Override
    public List<QAPAppEntity> queryPlugins(String spaceIdString, Set<String> pluginIds) {
        List<QAPAppEntity> list = new ArrayList<>();
        Map<String, QAPAppEntity> map = qapAppMap.get(spaceIdString);
        if (map != null && pluginIds != null) {
            for (String pluginId : pluginIds) {
                if (map.get(pluginId) != null) {
                    list.add(map.get(pluginId));
                }
            }
        }
        return list;
    }

    @Override
    public int deletePlugin(String spaceIdString, String pluginId) {
        Map<String, QAPAppEntity> map = qapAppMap.get(spaceIdString);
        if (map != null) {
            map.remove(pluginId);
        }
        // Returns 0 whether or not an entry was removed, so QAPRepository reports the local
        // store's count.
        return 0;
    }

    @Override
    public QAPPageEntity queryDefaultAppPage(String spaceIdString, String appEntityId) {
        // Looks up appEntityId under the same key format that refreshPluginPages writes with
        // pluginId, so a hit requires the two ids to be equal.
        String cacheKey = getCacheKey(spaceIdString, appEntityId);
        List<QAPPageEntity> list = qapPageMap.get(cacheKey);
        if (list != null) {
            for (QAPPageEntity qapPageEntity : list) {
                // The first page in list order with a positive default flag wins; the result is
                // null when no page has one or the key was never refreshed.
                if (qapPageEntity.getDefaultPage() > 0) {
                    return qapPageEntity;
                }
            }
        }
        return null;
    }

    @Override
    public QAPPageEntity queryAppPage(String spaceIdString, String appEntityId, String pageValue) {
        String cacheKey = getCacheKey(spaceIdString, appEntityId);
        List<QAPPageEntity> list = qapPageMap.get(cacheKey);
        if (list != null) {
            for (QAPPageEntity qapPageEntity : list) {
                if (TextUtils.equals(pageValue, qapPageEntity.getPageValue())) {
                    return qapPageEntity;
                }
            }
        }
        return null;
    }

    @Override
    public boolean refreshPluginPages(String spaceIdString, String pluginId, List<QAPPageEntity> qapPageEntities) {
        String cacheKey = getCacheKey(spaceIdString, pluginId);
        qapPageMap.put(cacheKey, qapPageEntities);
        return true;
    }

    @Override
    public List<QAPCapabilityEntity> queryPluginCapabilities(String spaceIdString, String pluginId) {
        String cacheKey = getCacheKey(spaceIdString, pluginId);
        // Returns the stored list itself, or null when nothing was refreshed for the key.
        return qapCapabilityEntity.get(cacheKey);
    }

    @Override
    public QAPCapabilityEntity queryCapabilityPages(String spaceIdString, String pluginId, String capability) {
        // Scans every stored capability list across all spaces and matches on capability and
        // plugin id only; spaceIdString is not used.
        Iterator<Map.Entry<String, List<QAPCapabilityEntity>>> it = qapCapabilityEntity.entrySet().iterator();
        while(it.hasNext()) {
            for (QAPCapabilityEntity entity : it.next().getValue()) {
                if (TextUtils.equals(entity.getCapability(), capability) &&
                    TextUtils.equals(entity.getPluginId(), pluginId)) {
                    return entity;
                }
            }
        }

        return null;
    }

    @Override
    public boolean refreshCapabilities(String spaceIdString, String pluginId, List<QAPCapabilityEntity> capabilityEntities) {
        String cacheKey = getCacheKey(spaceIdString, pluginId);
        qapCapabilityEntity.put(cacheKey, capabilityEntities);
        return true;
    }

    private String getCacheKey(String spaceIdString, String id) {
        // Example: space "s1" and plugin "p" give the key "s1_p".
        return spaceIdString + "_" + id;
    }

    private void removeSpaceEntries(Map<String, ?> map, String spaceId) {
        // With an empty id the key is spaceId + "_", the prefix shared by every key written for
        // that space.
        String prefix = getCacheKey(spaceId, "");
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            if (it.next().startsWith(prefix)) {
                // Removing through the iterator allows deletion during the scan without a
                // ConcurrentModificationException.
                it.remove();
            }
        }
    }
}
