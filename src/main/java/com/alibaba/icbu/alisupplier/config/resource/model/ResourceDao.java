/*
 * Persists and reads sync bookkeeping for resource namespaces through the shared DB provider from
 * DBManager. Each write is an upsert: it first tries an update matched on user id and namespace,
 * and inserts only when no row was updated. Status rows (ResourceCenterEntity) and table
 * definitions (ResourceTableEntity) are both keyed this way. Namespace data queries are handed
 * straight to the given ResourceManager.
 */
package com.alibaba.icbu.alisupplier.config.resource.model;

import com.alibaba.icbu.alisupplier.config.resource.ResourceManager;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.SqlUtils;

import java.util.List;

import org.json.JSONArray;

public class ResourceDao {

    private static final String sTAG = "ResourceDao";

    /** 插入更新资源中心 */
    public int insertOrUpdateMyResource(long userId, String nameSpace, String opt, long lastModifyTime, long offSet, ResourceManager resourceManager) {
        // Both columns go into one AND selection, and the args array must keep the same order:
        // user id first, then namespace.
        String selection = SqlUtils.buildAnd(ResourceCenterEntity.Columns.USER_ID, ResourceCenterEntity.Columns.NAMESPACE);
        String args[] = { String.valueOf(userId), nameSpace };

        // Loads the existing row first, so fields not set below, such as a stored offset, survive
        // the update.
        ResourceCenterEntity entity = DBManager.getDBProvider().queryForObject(ResourceCenterEntity.class, selection, args);
        if (null == entity) {
            entity = new ResourceCenterEntity();
            entity.setUserId(userId);
            entity.setNamespace(nameSpace);
        }

        entity.setLastModifyTime(lastModifyTime);
        entity.setOpt(opt);
        // Zero means no new offset. For userId 7 with a stored offset of 500, passing 0 leaves 500
        // in place, while passing 600 replaces it.
        if (0 != offSet) {
            entity.setOffSet(offSet);
        }

        // The update runs first. A zero count means no row matched, so the entity is inserted
        // instead and the insert result, narrowed to int, is returned.
        int count = DBManager.getDBProvider().updateByEntity(entity, selection, args);
        if (count == 0) {
            LogUtil.e(sTAG, "update count:" + count + "");
            count = (int) DBManager.getDBProvider().insert(entity);
        }

        return count;
    }

    /** 插入资源表定义 */
    public void insertOrUpdateTableDesc(ResourceTableEntity tableEntity, ResourceManager resourceManager) {
        String selection = SqlUtils.buildAnd(ResourceTableEntity.Columns.USER_ID, ResourceTableEntity.Columns.NAMESPACE);
        String args[] = { String.valueOf(tableEntity.getUserId()), tableEntity.getNamespace() };

        // Unlike the status upsert, the given entity is written as is, without reading the stored
        // row first, and the insert result is not returned.
        int count = DBManager.getDBProvider().updateByEntity(tableEntity, selection, args);
        if (count == 0) {
            LogUtil.e(sTAG, "update count:" + count + "");
            DBManager.getDBProvider().insert(tableEntity);
        }
    }

    // 按 OFF_SET 排序后取第一条
    public ResourceCenterEntity queryResourceEntityForOffset(long userId) {
        String selection = SqlUtils.buildAnd(ResourceCenterEntity.Columns.USER_ID);
        String args[] = { String.valueOf(userId) };
        // The fourth argument names OFF_SET as the column the list is sorted by.
        List<ResourceCenterEntity> list = DBManager.getDBProvider().queryForList(ResourceCenterEntity.class, selection, args,
                                                                                 ResourceCenterEntity.Columns.OFF_SET);
        // Returns null both for a null list and for a user with no rows.
        if (null != list && list.size() >= 1) {
            return list.get(0);
        }

        return null;
    }

    /** 根据nameSpace 名称获取其表定义 */
    public ResourceTableEntity queryTableEntityByNamespace(long userId, String nameSpace) {
        String selection = SqlUtils.buildAnd(ResourceTableEntity.Columns.USER_ID, ResourceTableEntity.Columns.NAMESPACE);
        String args[] = { String.valueOf(userId), nameSpace };
        return DBManager.getDBProvider().queryForObject(ResourceTableEntity.class, selection, args);
    }

    /** 根据nameSpace 名称获取资源同步状态 */
    public ResourceCenterEntity queryResourceEntityByNamespace(long userId, String nameSpace) {
        String selection = SqlUtils.buildAnd(ResourceCenterEntity.Columns.USER_ID, ResourceCenterEntity.Columns.NAMESPACE);
        String args[] = { String.valueOf(userId), nameSpace };
        return DBManager.getDBProvider().queryForObject(ResourceCenterEntity.class, selection, args);
    }

    /**
     * Delegates to ResourceManager with null for its last two arguments; the DB provider from
     * DBManager is not touched here.
     */
    public JSONArray queryDataByNameSpace(long userId, String nameSpace, String where, String[] selectionArgs, ResourceManager resourceManager) {
        return resourceManager.queryDataByNameSpace(userId, nameSpace, where, selectionArgs, null, null);
    }
}
