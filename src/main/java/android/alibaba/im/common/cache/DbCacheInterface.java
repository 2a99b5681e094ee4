/*
 * Abstract database cache service that callers reach through getInstance, which resolves the
 * registered implementation via BaseInterface. It exposes raw SQL execution, cursor queries,
 * deletes, inserts and saves that take a table, values and a where clause.
 */
package android.alibaba.im.common.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

public abstract class DbCacheInterface extends BaseInterface {

  public static DbCacheInterface getInstance() {
    return getInterfaceInstance(DbCacheInterface.class);
  }

  public abstract void execSQL(String sql);

  public abstract void execSQL(String sql, Object[] params);

  public abstract Cursor query(String sql);

  public abstract Cursor query(String sql, String[] params);

  public abstract void delete(String table, String whereClause, String[] whereArgs);

  public abstract long save(String table, ContentValues contentValues, String whereClause,
                            String[] whereArgs, boolean delete);

  public abstract long save(String table, ContentValues contentValues, String whereClause,
                            String[] whereArgs);

  public abstract long insert(String table, ContentValues contentValues);

}
