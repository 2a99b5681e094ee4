// Stand-in for the steelorm library: reads and writes entity objects (@Table, @Column) in the
// database of the steelorm provider registered for an authority (or, when none is registered in
// this process, in a database of that name opened here). Tables of entity classes are created when
// first used.
package com.taobao.steelorm.dao;

import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DBProvider {
    private final Context context;
    private final String authority;
    private final Set<String> ensured = new HashSet<>();
    private SQLiteOpenHelper ownHelper;

    public DBProvider(Context context, String authority) {
        this.context = context;
        this.authority = authority;
    }

    private AbsContentProvider provider() {
        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(authority);
        if (client == null) {
            return null;
        }
        try {
            return client.getLocalContentProvider() instanceof AbsContentProvider
                    ? (AbsContentProvider) client.getLocalContentProvider() : null;
        } finally {
            client.close();
        }
    }

    private synchronized SQLiteDatabase db() {
        AbsContentProvider p = provider();
        if (p != null) {
            return p.getDatabase(null);
        }
        if (ownHelper == null) {
            ownHelper = new SQLiteOpenHelper(context, authority + ".db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return ownHelper.getWritableDatabase();
    }

    private SQLiteDatabase db(Class<?> type) {
        SQLiteDatabase db = db();
        EntityInfo info = EntityInfo.of(type);
        String key = db.getPath() + "/" + info.table;
        boolean create;
        synchronized (ensured) {
            create = !ensured.contains(key);
        }
        // the table is made outside the lock: the statement may wait for a connection that another
        // thread's transaction holds while that thread asks for the lock
        if (create) {
            db.execSQL(info.createSql());
            synchronized (ensured) {
                ensured.add(key);
            }
        }
        return db;
    }

    // ---- reading

    public <T> List<T> queryForList(Class<T> type, String selection, String[] args, String orderBy) {
        EntityInfo info = EntityInfo.of(type);
        List<T> list = new ArrayList<>();
        // a blank sort order sorts nothing, as no sort order does
        try (Cursor c = db(type).query(info.table, null, selection, args, null, null,
                orderBy == null || orderBy.trim().isEmpty() ? null : orderBy)) {
            while (c.moveToNext()) {
                list.add(info.fromCursor(type, c));
            }
        }
        return list;
    }

    public <T> T queryForObject(Class<T> type, String selection, String[] args) {
        EntityInfo info = EntityInfo.of(type);
        try (Cursor c = db(type).query(info.table, null, selection, args, null, null, null, "1")) {
            return c.moveToFirst() ? info.fromCursor(type, c) : null;
        }
    }

    public <T> List<T> rawQueryForList(Class<T> type, String sql, String[] args) {
        EntityInfo info = EntityInfo.of(type);
        List<T> list = new ArrayList<>();
        try (Cursor c = db(type).rawQuery(sql, args)) {
            while (c.moveToNext()) {
                list.add(info.fromCursor(type, c));
            }
        }
        return list;
    }

    public <T> T rawQueryForObject(Class<T> type, String sql, String[] args) {
        List<T> list = rawQueryForList(type, sql, args);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The caller closes the cursor. */
    public Cursor rawQuery(String sql, String[] args) {
        return db().rawQuery(sql, args);
    }

    // ---- writing

    public <T> long insert(T entity) {
        EntityInfo info = EntityInfo.of(entity.getClass());
        long id = db(entity.getClass()).insert(info.table, null, info.toValues(entity));
        if (id >= 0) {
            info.setKey(entity, id);
        }
        return id;
    }

    /** Inserts or replaces the row of the entity (by its primary or unique key); answers the rows written. */
    public <T> int replace(T entity) {
        EntityInfo info = EntityInfo.of(entity.getClass());
        long id = db(entity.getClass()).insertWithOnConflict(info.table, null, info.toValues(entity),
                SQLiteDatabase.CONFLICT_REPLACE);
        return id < 0 ? 0 : 1;
    }

    public <T> int insertTx(List<T> entities) {
        if (entities == null || entities.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = db(entities.get(0).getClass());
        int count = 0;
        db.beginTransaction();
        try {
            for (T e : entities) {
                count += replace(e);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public int update(Class<?> type, ContentValues values, String where, String[] args) {
        return db(type).update(EntityInfo.of(type).table, values, where, args);
    }

    public <T> int updateByEntity(T entity, String where, String[] args) {
        EntityInfo info = EntityInfo.of(entity.getClass());
        return db(entity.getClass()).update(info.table, info.toValues(entity), where, args);
    }

    public <T> int updateEntity(Class<T> type, T entity, String where, String[] args) {
        return db(type).update(EntityInfo.of(type).table, EntityInfo.of(type).toValues(entity), where, args);
    }

    public int delete(Class<?> type, String where, String[] args) {
        return db(type).delete(EntityInfo.of(type).table, where, args);
    }

    /** Deletes the rows matching where, then inserts the entities, in one transaction; answers the rows inserted. */
    public <T> int deleteInsertTx(Class<T> type, List<T> entities, String where, String[] args) {
        SQLiteDatabase db = db(type);
        EntityInfo info = EntityInfo.of(type);
        int count = 0;
        db.beginTransaction();
        try {
            db.delete(info.table, where, args);
            if (entities != null) {
                for (T e : entities) {
                    count += replace(e);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public <T> int deleteInsertTx(Class<T> type, T entity, String where, String[] args) {
        return deleteInsertTx(type, entity == null ? null : Collections.singletonList(entity), where, args);
    }

    public <T> int deleteAndInsert(Class<T> type, List<T> entities, String where, String[] args) {
        return deleteInsertTx(type, entities, where, args);
    }

    public <T> int deleteInsert(Class<T> type, List<T> entities, String where, String[] args) {
        return deleteInsertTx(type, entities, where, args);
    }

    /** Updates the rows matching where with the entity, or inserts it when none matches. */
    public <T> int insertOrReplace(Class<T> type, T entity, String where, String[] args) {
        int n = where == null ? 0 : updateEntity(type, entity, where, args);
        return n > 0 ? n : (insert(entity) >= 0 ? 1 : 0);
    }

    /** Runs the operations (built by ContentOpBuilder) through the provider; answers how many ran. */
    public int applyBatch(ArrayList<ContentProviderOperation> operations) {
        if (operations == null || operations.isEmpty()) {
            return 0;
        }
        try {
            ContentProviderResult[] results = context.getContentResolver().applyBatch(authority, operations);
            return results == null ? 0 : results.length;
        } catch (RemoteException | OperationApplicationException | IllegalArgumentException e) {
            return 0;
        }
    }

    /** Deletes the database of the given name (or tag) of the provider. */
    public void resetDatabase(String dbName) {
        AbsContentProvider p = provider();
        if (p != null) {
            p.resetDatabase(dbName);
        }
        synchronized (ensured) {
            ensured.clear();
        }
    }

    // ---- short names used by some callers

    public <T> List<T> a(Class<T> type, String selection, String[] args, String orderBy) {
        return queryForList(type, selection, args, orderBy);
    }

    public <T> T a(Class<T> type, String selection, String[] args) {
        return queryForObject(type, selection, args);
    }

    public int a(Class<?> type, ContentValues values, String where, String[] args) {
        return update(type, values, where, args);
    }

    public <T> int a(Class<T> type, List<T> entities, String where, String[] args) {
        return deleteInsertTx(type, entities, where, args);
    }

    public <T> int a(Class<T> type, T entity, String where, String[] args) {
        return deleteInsertTx(type, entity, where, args);
    }

    public Cursor a(String sql, String[] args) {
        return rawQuery(sql, args);
    }

    /** Updates the rows matching where with the entity's columns. */
    public <T> int a(T entity, String where, String[] args) {
        return updateByEntity(entity, where, args);
    }

    /** Inserts (or replaces) all entities in one transaction. */
    public <T> int a(List<T> entities) {
        return insertTx(entities);
    }

    public <T> List<T> a_5(Class<T> type, String sql, String[] args) {
        return rawQueryForList(type, sql, args);
    }

    /** Inserts the entity; answers its row id, or -1. */
    public <T> int e(T entity) {
        return (int) insert(entity);
    }

    public <T> int f(T entity) {
        return replace(entity);
    }
}
