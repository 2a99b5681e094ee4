package com.alibaba.icbu.iwb.extension.bridge.api;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * SQLiteOpenHelper over a database named "qap_db_" plus the given name. onCreate and onUpgrade do
 * nothing, so every table comes from statements run through exec or execBatch.
 */
public class SQLiteManager extends SQLiteOpenHelper {
    /**
     * The constructor passes a literal 2, not this constant, so both must change together.
     */
    static final int DATABASE_VERSION = 2;
    private Context mContext;
    private long mMaxSize;

    public SQLiteManager(Context context, String str) {
        // The name "abc" opens the database "qap_db_abc".
        super(context, "qap_db_" + str, null, 2);
        this.mContext = context;
    }

    /**
     * Raises the size limit to i bytes only when i is larger than the current limit; it never
     * shrinks it. SQLite rounds the limit up to a whole page.
     */
    public void init(int i) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        long max = (long) i;
        if (max > writableDatabase.getMaximumSize()) {
            writableDatabase.setMaximumSize(max);
            this.mMaxSize = max;
        }
    }

    @Override
    public void onOpen(SQLiteDatabase sQLiteDatabase) {
        super.onOpen(sQLiteDatabase);
        if (this.mMaxSize > sQLiteDatabase.getMaximumSize()) {
            sQLiteDatabase.setMaximumSize(this.mMaxSize);
        }
    }

    /**
     * Runs one statement in its own transaction. A failure rolls back and is rethrown, so false
     * means only that no database was returned.
     */
    public boolean exec(String str, Object[] objArr) {
        boolean z = false;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        if (writableDatabase != null) {
            try {
                writableDatabase.beginTransaction();
                writableDatabase.execSQL(str, objArr);
                writableDatabase.setTransactionSuccessful();
                z = true;
            } catch (Exception e) {
                throw e;
            } finally {
                writableDatabase.endTransaction();
                // The database is closed after every call, so each call opens it again.
                writableDatabase.close();
            }
        }
        return z;
    }

    public boolean execBatch(String[] strArr, Object[][] objArr) {
        boolean z = false;
        // Statements and argument arrays are paired by index, so their lengths must match.
        if (strArr.length != objArr.length) {
            throw new IllegalArgumentException("params length not match");
        }
        SQLiteDatabase writableDatabase = getWritableDatabase();
        if (writableDatabase != null) {
            try {
                // The whole batch commits together. One failing statement rolls back all of them.
                writableDatabase.beginTransaction();
                int length = strArr.length;
                int i = 0;
                while (i < length) {
                    writableDatabase.execSQL(strArr[i], objArr[i]);
                    i++;
                }
                writableDatabase.setTransactionSuccessful();
                z = true;
            } catch (Exception e) {
                throw e;
            } finally {
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
        }
        return z;
    }

    public JSONArray query(String str, String[] strArr) {
        JSONArray jSONArray = new JSONArray();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        if (readableDatabase != null) {
            Cursor rawQuery = readableDatabase.rawQuery(str, strArr);
            try {
                // A query with no rows returns an empty array.
                if (rawQuery.moveToFirst()) {
                    do {
                        JSONObject jSONObject = new JSONObject();
                        // Each column becomes one key. A repeated column name keeps only the last
                        // value.
                        for (int i = 0; i < rawQuery.getColumnCount(); i++) {
                            // 1 and 2 are Cursor.FIELD_TYPE_INTEGER and FIELD_TYPE_FLOAT. Every
                            // other type, including null, is read with getString.
                            switch (rawQuery.getType(i)) {
                                case 1:
                                    jSONObject.put(rawQuery.getColumnName(i), (Object) Long.valueOf(rawQuery.getLong(i)));
                                    break;
                                case 2:
                                    jSONObject.put(rawQuery.getColumnName(i), (Object) Double.valueOf(rawQuery.getDouble(i)));
                                    break;
                                default:
                                    jSONObject.put(rawQuery.getColumnName(i), (Object) rawQuery.getString(i));
                                    break;
                            }
                        }
                        jSONArray.add(jSONObject);
                    } while (rawQuery.moveToNext());
                }
            } catch (Exception e) {
                throw e;
            } finally {
                rawQuery.close();
                readableDatabase.close();
            }
        }
        return jSONArray;
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
    }
}
