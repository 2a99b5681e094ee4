/*
 * Database operations the cache layer performs, with the signatures and meaning of
 * SQLiteDatabase's methods. A helper made by any ISQLiteOpenHelper.Builder can therefore supply
 * the implementation.
 */
package android.nirvana.core.cache.core.db.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

/**
 * 数据库操作接口，方法与 {@link android.database.sqlite.SQLiteDatabase} 的同名方法一致
 */
public interface IDatabase {

    /**
     * Transactions nest as in SQLiteDatabase. Each begin needs a matching end, and if any level
     * ends without setTransactionSuccessful, the whole transaction rolls back.
     */
    void beginTransaction();

    void endTransaction();

    void setTransactionSuccessful();

    boolean inTransaction();

    int delete(String table, String whereClause, String[] whereArgs);

    void enableWriteAheadLogging();

    void execSQL(String sql) throws SQLException;

    void execSQL(String sql, Object[] bindArgs) throws SQLException;

    /**
     * Returns the new row id, or -1 on error. insertOrThrow throws SQLException instead of
     * returning -1.
     */
    long insert(String table, String nullColumnHack, ContentValues values);

    long insertOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException;

    long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm);

    Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
                 String groupBy, String having, String orderBy, String limit);

    Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
                 String having, String orderBy);

    Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
                 String having, String orderBy, String limit);

    /**
     * @param where 附加到查询 WHERE 部分的条件；为空时不附加
     */
    Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
                 String having, String orderBy, String limit, String where);

    /**
     * selectionArgs bind in order to the ? placeholders in sql; pass null when there are none.
     */
    Cursor rawQuery(String sql, String[] selectionArgs);

    /**
     * Deletes any row that conflicts on a unique key, then inserts; returns the new row id or -1.
     */
    long replace(String table, String nullColumnHack, ContentValues values);

    long replaceOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException;

    /**
     * Returns the number of rows changed, or 0 when none match. SQLiteOpenManager.doSaveDataAction
     * uses 0 to decide to insert instead.
     */
    int update(String table, ContentValues values, String whereClause, String[] whereArgs);

    int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm);

    String getPath();

    boolean isDbLockedByCurrentThread();

    boolean isDbLockedByOtherThreads();

    boolean isOpen();

    boolean isReadOnly();

    /**
     * True when newVersion is greater than the database's stored version.
     */
    boolean needUpgrade(int newVersion);
}
