/*
 * Backs the IM cache's database interface by forwarding each call to the shared SQLiteOpenManager
 * singleton, so this class keeps no state of its own. Reads hand back a Cursor from the manager,
 * and writes return the manager's row result or nothing.
 */
package android.alibaba.hermes;

import android.alibaba.im.common.cache.DbCacheInterface;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;

public class DbCacheInterfaceImpl extends DbCacheInterface {
    /**
     * Does nothing, so no setup happens here before the other methods are called.
     */
    @Override
    protected void init(Application application) {

    }

    /**
     * Forwards with isUnique set to false, so it behaves as the five-argument save with no
     * uniqueness requested.
     */
    @Override
    public long save(String tableName, ContentValues contentValues, String whereClause, String[] params) {
        return save(tableName, contentValues, whereClause, params, false);
    }

    @Override
    public long save(String tableName, ContentValues contentValues, String whereClause, String[] params, boolean isUnique) {
        return SQLiteOpenManager.getInstance().doSaveDataAction(tableName, contentValues, whereClause, params, isUnique);
    }

    /**
     * Callers own the returned Cursor and should close it.
     */
    @Override
    public Cursor query(String sql) {
        return SQLiteOpenManager.getInstance().doQueryDataAction(sql);
    }

    @Override
    public Cursor query(String sql, String[] params) {
        return SQLiteOpenManager.getInstance().doQueryDataAction(sql, params);
    }

    @Override
    public long insert(String tableName, ContentValues contentValues) {
        return SQLiteOpenManager.getInstance().doInsertDataAction(tableName, contentValues);
    }

    @Override
    public void delete(String tableName, String whereClause, String[] params) {
        SQLiteOpenManager.getInstance().doDeleteDataAction(tableName, whereClause, params);
    }

    @Override
    public void execSQL(String sql) {
        SQLiteOpenManager.getInstance().doExcuteUpdateSql(sql);
    }

    /**
     * Unlike the one-argument form, this goes to doExecuteSql with bound args, not
     * doExcuteUpdateSql.
     */
    @Override
    public void execSQL(String sql, Object[] args) {
        SQLiteOpenManager.getInstance().doExecuteSql(sql, args);
    }
}
