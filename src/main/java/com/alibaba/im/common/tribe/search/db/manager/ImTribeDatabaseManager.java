/*
 * Owns the two per-user tables and answers queries across them for the user whose id is given at
 * construction. Database is the shared base: it keeps the self id and runs a subclass's saveSync
 * or deleteSync over a list inside an Async task. The manager creates one TribeInfoDB and one
 * TribeContactDB with the same self id and exposes them for writes. Its three read queries go
 * through DbCacheInterface, each binding the self id first and turning cursor rows into model
 * lists that are never null.
 */
package com.alibaba.im.common.tribe.search.db.manager;

import android.database.Cursor;
import android.nirvana.core.async.Async;

import androidx.annotation.NonNull;

import android.alibaba.im.common.cache.DbCacheInterface;
import com.alibaba.im.common.tribe.search.db.TribeContactDB;
import com.alibaba.im.common.tribe.search.db.TribeInfoDB;
import com.alibaba.openatm.model.ImSearchTribeModel;
import com.alibaba.openatm.model.TribeInfo;
import com.alibaba.openatm.util.ImLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 群相关信息库的封装，以及查询和写入的地方
 * <p>
 * 数据表有两张：一，群属性信息表；二：群成员信息表
 *
 * @see TribeInfoDB
 * @see TribeContactDB
 */
public class ImTribeDatabaseManager {
    public static abstract class Database<T> {
        public final String mSelfAliId;

        public Database(String selfAliId) {
            mSelfAliId = selfAliId;
        }

        /**
         * A null or empty list schedules nothing. Otherwise one task deletes the models in list
         * order, iterating the caller's list itself rather than a copy.
         */
        public void deleteAsync(final List<T> data) {
            if (null != data && data.size() != 0) {
                Async.on(() -> {
                    for (final T model : data) {
                        deleteSync(model);
                    }
                    return Boolean.TRUE;
                }).fireDbAsync();
            }
        }

        public void saveAsync(final List<T> data) {
            if (null != data && data.size() != 0) {
                Async.on(() -> {
                    for (final T model : data) {
                        saveSync(model);
                    }
                    return Boolean.TRUE;
                }).fireDbAsync();
            }
        }

        public abstract void deleteSync(T model);

        public abstract void saveSync(T model);
    }

    private static final String TAG = "ImTribeDatabaseManager";

    public final String mSelfAliId;

    // 数据库的封装，两个表
    private final TribeInfoDB mTribeInfoDB;
    private final TribeContactDB mTribeContactDB;

    /**
     * Both tables get the same self id, so the manager's queries and its tables' writes concern
     * the same user.
     */
    public ImTribeDatabaseManager(String selfAliId) {
        mSelfAliId = selfAliId;
        mTribeInfoDB = new TribeInfoDB(selfAliId);
        mTribeContactDB = new TribeContactDB(selfAliId);
    }

    /**
     * 列出整个表中所有的属性。
     *
     * @return 所有群聊的属性
     */
    @NonNull
    public List<TribeInfo> listAllTribeInfos() {
        final List<TribeInfo> result = new ArrayList<>();
        try (
                Cursor cursor = DbCacheInterface.getInstance().query(
                        TribeInfoDB.listTribeInfoSql,
                        new String[]{mSelfAliId}
                )
        ) {
            // 查询所有并收集结果
            while (cursor.moveToNext()) {
                // Indexes follow listTribeInfoSql's column order: cid, title, icon, modify time.
                final String cid = cursor.getString(0);
                final String title = cursor.getString(1);
                final String icon = cursor.getString(2);
                final long lastMsgTime = cursor.getLong(3);
                final TribeInfo tribeInfo = new TribeInfo(mSelfAliId, cid, title, icon, lastMsgTime);
                result.add(tribeInfo);
            }
        } catch (Exception e) {
            // On any failure the rows read so far are kept and returned, so the list can be
            // partial or empty. The message is logged only when ImLog.debug() is true.
            if(ImLog.debug()) {
                ImLog.eTribe(TAG, e.getMessage());
            }
        }
        return result;
    }

    /**
     * 按群成员昵称搜索群，每个群只返回一条结果
     */
    @NonNull
    public List<ImSearchTribeModel> searchTribeContacts(String aliID) {
        final List<ImSearchTribeModel> result = new ArrayList<>();
        final List<String> existCid = new ArrayList<>();
        try (
                Cursor cursor = DbCacheInterface.getInstance().query(
                        TribeInfoDB.joinTribeInfoOnTribeContactSql,
                        new String[]{mSelfAliId, getLikeString(aliID)}
                )
        ) {
            // 查询所有并收集结果
            while (cursor.moveToNext()) {
                String cid = cursor.getString(0);
                //  防止搜索群成员出现重复
                if (existCid.contains(cid)) continue;
                existCid.add(cid);
                final long modifyTime = cursor.getLong(1);
                final String title = cursor.getString(2);
                final String icon = cursor.getString(3);
                final String contactName = cursor.getString(4);
                final String contactAliId = cursor.getString(5);

                // 添加搜索关键字
                final ImSearchTribeModel searchModel = new ImSearchTribeModel(
                        mSelfAliId,
                        cid,
                        modifyTime,
                        title,
                        icon,
                        contactName,
                        contactAliId
                );
                result.add(searchModel);
            }
        } catch (Exception e) {
            if(ImLog.debug()) {
                ImLog.eTribe(TAG, e.getMessage());
            }
        }
        return result;
    }

    @NonNull
    public List<ImSearchTribeModel> searchTribeInfos(String name) {
        final List<ImSearchTribeModel> result = new ArrayList<>();
        try (
                Cursor cursor = DbCacheInterface.getInstance().query(
                        TribeInfoDB.searchTribeTitleSql,
                        new String[]{mSelfAliId, getLikeString(name)}
                )
        ) {
            // 查询所有并收集结果
            while (cursor.moveToNext()) {
                final String cid = cursor.getString(0);
                // Indexes follow searchTribeTitleSql, where modify time is second, unlike in
                // listAllTribeInfos.
                final long modifyTime = cursor.getLong(1);
                final String title = cursor.getString(2);
                final String icon = cursor.getString(3);

                // 添加搜索关键字
                final ImSearchTribeModel searchModel = new ImSearchTribeModel(
                        mSelfAliId,
                        cid,
                        modifyTime,
                        title,
                        icon
                );
                result.add(searchModel);
            }
        } catch (Exception e) {
            if(ImLog.debug()) {
                ImLog.eTribe(TAG, e.getMessage());
            }
        }
        return result;
    }

    private String getLikeString(String aliID) {
        // Wraps the input for a substring match, e.g. "bob" becomes "%bob%". A null input becomes
        // "%null%" through string concatenation.
        return "%" + aliID + "%";
    }

    /**
     * Returns the same instance on every call, sharing this manager's self id, for writes through
     * saveAsync or deleteAsync.
     */
    @NonNull
    public TribeContactDB getTribeContactDB() {
        return mTribeContactDB;
    }

    @NonNull
    public TribeInfoDB getTribeInfoDB() {
        return mTribeInfoDB;
    }
}
