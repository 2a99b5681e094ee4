/*
 * Performs row inserts, updates, deletes, queries and raw SQL on a content provider through a
 * ContentResolver taken from the given Context. Each per-user method asks ResourceManager for the
 * account id. When that id is non-empty, the method targets a database file named after it;
 * otherwise it passes a null database name to UriHelper. Table operations use table-access URIs,
 * table creation and the raw query overload carry SQL text in row-SQL URIs, and batches go to the
 * provider authority directly.
 */
package com.alibaba.icbu.alisupplier.config.resource.model;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.config.resource.ResourceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.steelorm.dao.utils.UriHelper;

import java.util.ArrayList;

public class WormholeDao {

    private static final String      sTAG = "WormholeDao";

    /**
     * Obtained once in the constructor and reused by every call.
     */
    private ContentResolver resolver;

    public WormholeDao(Context cxt) {
        resolver = cxt.getContentResolver();
    }

    public int insert(String tableName, ContentValues value, long userId, ResourceManager resourceManager) {
        String accountId = resourceManager.getAccountId(userId);
        String dbName = null;
        // Account id "123" gives the database name "123.db"; an empty account id leaves dbName
        // null.
        if (StringUtils.isNotEmpty(accountId)) {
            dbName = accountId + ".db";
        }
        Uri resultUri = resolver.insert(UriHelper.makeTableAccessUri("com.alibaba.icbu.app.seller.wormhole", dbName, tableName), value);
        // Reports 1 when the resolver returns a URI and 0 when it returns null.
        return resultUri == null ? 0 : 1;
    }

    public int insert(String tableName, ContentValues value[], long userId, ResourceManager resourceManager) { // 批量插入API
        String accountId = resourceManager.getAccountId(userId);
        String dbName = null;
        if (StringUtils.isNotEmpty(accountId)) {
            dbName = accountId + ".db";
        }
        // Returns the count that bulkInsert reports for the whole array.
        return resolver.bulkInsert(UriHelper.makeTableAccessUri("com.alibaba.icbu.app.seller.wormhole", dbName, tableName), value);
    }

    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations, ResourceManager resourceManager) throws OperationApplicationException {
        ContentProviderResult[] result;
        try {
            result = resolver.applyBatch("com.alibaba.icbu.app.seller.wormhole", operations);
        } catch (RemoteException e) {
            LogUtil.e(sTAG, e.getMessage(), e);
            result = null;
        }

        return result;
    }

    public boolean createTable(String tableName, String createSql, long userId, ResourceManager resourceManager) {
        String accountId = resourceManager.getAccountId(userId);
        String dbName = null;
        if (StringUtils.isNotEmpty(accountId)) {
            dbName = accountId + ".db";
        }
        // The drop runs first, so the create statement that follows does not meet an existing
        // table of the same name. Both statements travel as SQL inside the URI of a delete call.
        resolver.delete(UriHelper.makeRowSQLUri("com.alibaba.icbu.app.seller.wormhole", dbName, "DROP TABLE IF EXISTS " + tableName), null, null);
        // Success is judged from the count that delete returns for the create statement: zero
        // gives false and anything else gives true.
        return resolver.delete(UriHelper.makeRowSQLUri("com.alibaba.icbu.app.seller.wormhole", dbName, createSql), null, null) == 0 ? false : true;
    }

    public int delete(String tableName, String where, String[] selectionArgs, long userId, ResourceManager resourceManager) {
        String accountId = resourceManager.getAccountId(userId);
        String dbName = null;
        if (StringUtils.isNotEmpty(accountId)) {
            dbName = accountId + ".db";
        }
        return resolver.delete(UriHelper.makeTableAccessUri("com.alibaba.icbu.app.seller.wormhole", dbName, tableName), where, selectionArgs);
    }

    public int delete(String tableName, Long userId, ResourceManager resourceManager) {
        // Passes no where clause or arguments, so no row filter is applied. userId is unboxed for
        // the overload above, so a null value throws NullPointerException.
        return delete(tableName, null, null, userId, resourceManager);
    }

    public int update(String tableName, ContentValues values, String where, String[] selectionArgs, long userId, ResourceManager resourceManager) {
        String accountId = resourceManager.getAccountId(userId);
        String dbName = null;
        if (StringUtils.isNotEmpty(accountId)) {
            dbName = accountId + ".db";
        }
        return resolver.update(UriHelper.makeTableAccessUri("com.alibaba.icbu.app.seller.wormhole", dbName, tableName), values, where, selectionArgs);
    }

    public Cursor query(String tableName, String selection, String[] selectionArgs, String sortedBy, String limit, long userId, ResourceManager resourceManager) {
        String accountId = resourceManager.getAccountId(userId);
        String dbName = null;
        if (StringUtils.isNotEmpty(accountId)) {
            dbName = accountId + ".db";
        }
        Uri uri = UriHelper.makeTableAccessUri("com.alibaba.icbu.app.seller.wormhole", dbName, tableName);
        // A non-empty limit travels as a "lim" URI parameter, because the resolver query call used
        // here takes no limit argument; a null or empty limit adds nothing.
        if (!TextUtils.isEmpty(limit)) {
            uri = UriHelper.appendParam(uri, "lim", String.valueOf(limit));
        }
        return resolver.query(uri, null, selection, selectionArgs, sortedBy);
    }

    public Cursor query(String selection, String[] selectionArgs, long userId, ResourceManager resourceManager) {
        String accountId = resourceManager.getAccountId(userId);
        String dbName = null;
        if (StringUtils.isNotEmpty(accountId)) {
            dbName = accountId + ".db";
        }
        // Here selection is a whole SQL statement placed in the URI, not a where clause. Only
        // selectionArgs are passed along, and the projection and sort order stay null.
        Uri uri = UriHelper.makeRowSQLUri("com.alibaba.icbu.app.seller.wormhole", dbName, selection);
        return resolver.query(uri, null, null, selectionArgs, null);
    }
}
