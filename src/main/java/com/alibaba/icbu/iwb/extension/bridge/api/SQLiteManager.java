/*
 * Wraps one SQLite database per name, stored under "qap_db_" followed by that name, and runs SQL
 * supplied by the caller. onCreate and onUpgrade do nothing, so tables exist only as created
 * through exec or execBatch. exec and execBatch run writes inside a transaction, and query returns
 * rows as a JSONArray of objects keyed by column name. All three close the database when they
 * finish. A size limit raised by init is remembered and reapplied by onOpen whenever the database
 * is opened again.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class SQLiteManager extends SQLiteOpenHelper {
    static final int DATABASE_VERSION = 2;
    private Context mContext;
    /**
     * Zero until init raises the limit, so onOpen changes nothing before then.
     */
    private long mMaxSize;

    public SQLiteManager(Context context, String name) {
        super(context, "qap_db_" + name, null, DATABASE_VERSION);
        this.mContext = context;
    }

    /**
     * Raises the size limit to maxSize bytes only when maxSize is larger than the current limit;
     * it never shrinks it. SQLite rounds the limit up to a whole page.
     */
    public void init(int maxSize) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        long max = (long) maxSize;
        if (max > writableDatabase.getMaximumSize()) {
            writableDatabase.setMaximumSize(max);
            // Storing the limit lets onOpen restore it after exec, execBatch or query have closed
            // the database and a later call reopens it.
            this.mMaxSize = max;
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // The stored limit is applied only when it exceeds the reopened database's current
        // maximum, matching init's rule of never shrinking.
        if (this.mMaxSize > db.getMaximumSize()) {
            db.setMaximumSize(this.mMaxSize);
        }
    }

    public boolean exec(String sql, Object[] bindArgs) {
        boolean executed = false;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        if (writableDatabase != null) {
            try {
                writableDatabase.beginTransaction();
                // On failure setTransactionSuccessful is skipped, so endTransaction in finally
                // rolls the statement back before the exception is rethrown. The database is
                // closed either way.
                writableDatabase.execSQL(sql, bindArgs);
                writableDatabase.setTransactionSuccessful();
                executed = true;
            } catch (Exception e) {
                throw e;
            } finally {
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
        }
        // true after a commit; false only when the null check found no database.
        return executed;
    }

    public boolean execBatch(String[] sqls, Object[][] bindArgs) {
        boolean executed = false;
        // Checked before the database is opened. Each sqls[i] runs with bindArgs[i].
        if (sqls.length != bindArgs.length) {
            throw new IllegalArgumentException("params length not match");
        }
        SQLiteDatabase writableDatabase = getWritableDatabase();
        if (writableDatabase != null) {
            try {
                writableDatabase.beginTransaction();
                int length = sqls.length;
                int i = 0;
                // All statements share one transaction, so a failure at any index rolls back every
                // earlier statement in the batch. Empty arrays commit an empty transaction and
                // return true.
                while (i < length) {
                    writableDatabase.execSQL(sqls[i], bindArgs[i]);
                    i++;
                }
                writableDatabase.setTransactionSuccessful();
                executed = true;
            } catch (Exception e) {
                throw e;
            } finally {
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
        }
        return executed;
    }

    public JSONArray query(String sql, String[] selectionArgs) {
        JSONArray rows = new JSONArray();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        if (readableDatabase != null) {
            Cursor cursor = readableDatabase.rawQuery(sql, selectionArgs);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        JSONObject row = new JSONObject();
                        // Column names are the object keys, so when two result columns share a
                        // name only the later value remains.
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            // Every type other than integer and float, including null, is read
                            // with getString.
                            switch (cursor.getType(i)) {
                                case Cursor.FIELD_TYPE_INTEGER:
                                    // Integers come back as Long and floats as Double.
                                    row.put(cursor.getColumnName(i), Long.valueOf(cursor.getLong(i)));
                                    break;
                                case Cursor.FIELD_TYPE_FLOAT:
                                    row.put(cursor.getColumnName(i), Double.valueOf(cursor.getDouble(i)));
                                    break;
                                default:
                                    row.put(cursor.getColumnName(i), cursor.getString(i));
                                    break;
                            }
                        }
                        rows.add(row);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                throw e;
            } finally {
                cursor.close();
                readableDatabase.close();
            }
        }
        // An empty result gives an empty array. The rows hold values already read out, so the
        // array stays usable after the cursor and database are closed.
        return rows;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }
}
