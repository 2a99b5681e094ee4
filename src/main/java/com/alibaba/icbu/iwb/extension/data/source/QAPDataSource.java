/*
 * Declares the storage operations, each scoped by a space id, that QAPRepository routes between an
 * in-memory debug store and a local store. They cover inserting, updating, querying and deleting
 * plugin app entities, plus per-plugin page and capability lists that refresh calls write and
 * lookup calls read back.
 */
package com.alibaba.icbu.iwb.extension.data.source;

import com.alibaba.icbu.iwb.extension.data.entity.QAPAppEntity;
import com.alibaba.icbu.iwb.extension.data.entity.QAPCapabilityEntity;
import com.alibaba.icbu.iwb.extension.data.entity.QAPPageEntity;

import java.util.List;
import java.util.Set;

public interface QAPDataSource {
    /**
     * QAPRepository treats a false result from the debug store as failure of the whole call and
     * skips the local delete.
     */
    boolean deleteSpace(String spaceId);

    int insertPlugins(String spaceId, List<QAPAppEntity> appEntities);

    int updatePlugins(String spaceId, List<QAPAppEntity> appEntities);

    QAPAppEntity queryPlugin(String spaceId, String pluginId);

    QAPAppEntity queryPluginByAppKey(String spaceId, String appKey);

    List<QAPAppEntity> queryPlugins(String spaceId, Set<String> pluginIds);

    int deletePlugin(String spaceId, String pluginId);

    QAPPageEntity queryDefaultAppPage(String spaceId, String appEntityId);

    QAPPageEntity queryAppPage(String spaceId, String appEntityId, String pageValue);

    boolean refreshPluginPages(String spaceId, String pluginId, List<QAPPageEntity> qapPageEntities);

    List<QAPCapabilityEntity> queryPluginCapabilities(String spaceId, String pluginId);

    QAPCapabilityEntity queryCapabilityPages(String spaceId, String pluginId, String capability);

    boolean refreshCapabilities(String spaceId, String pluginId, List<QAPCapabilityEntity> capabilityEntities);
}
