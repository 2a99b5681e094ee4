/*
 * Represents one stored entry of key, value and module, and converts it between the Cursor,
 * MatrixCursor and ContentValues forms used by the provider, the storages and the agents. A null
 * module is written as DEF_MODULE, so entries without a module still fill the table's unique pair.
 * The cursor readers close the cursor they are given, and they return null rather than an empty
 * result when there are no rows.
 */
package com.privivel.preference.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class KVMeta {
    public static final String TABLE_NAME = "preference";
    public static final String KEY = "KEY";
    public static final String VALUE = "VALUE";
    public static final String MODULE = "MODULE";

    public static final String[] columns = {KEY, VALUE, MODULE};

    /**
     * Module that is written and queried whenever a caller passes null, so a lookup with a null
     * module matches entries put with a null module.
     */
    public static final String DEF_MODULE = "_@G_";

    public String key;
    public String value;
    public String module;

    /**
     * Reads only the first row; a column the cursor lacks leaves that field null. The cursor is
     * closed on every return path, including the null one.
     */
    public static KVMeta from(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        try {
            if (0 == cursor.getCount()) {
                return null;
            }

            cursor.moveToFirst();

            KVMeta model = new KVMeta();

            int keyIdx = cursor.getColumnIndex(KEY);
            if (keyIdx >= 0) {
                model.key = cursor.getString(keyIdx);
            }

            int moduleIdx = cursor.getColumnIndex(MODULE);
            if (moduleIdx >= 0) {
                model.module = cursor.getString(moduleIdx);
            }

            int valueIdx = cursor.getColumnIndex(VALUE);
            if (valueIdx >= 0) {
                model.value = cursor.getString(valueIdx);
            }

            return model;
        } finally {
            cursor.close();
        }
    }

    public static List<KVMeta> listFrom(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        try {
            if (0 == cursor.getCount()) {
                return null;
            }
            List<KVMeta> list = new ArrayList<>(cursor.getCount());
            cursor.moveToFirst();

            // do/while after moveToFirst relies on the zero-count check above, so the first pass
            // always lands on a row.
            do {
                KVMeta model = new KVMeta();
                int keyIdx = cursor.getColumnIndex(KEY);
                if (keyIdx >= 0) {
                    model.key = cursor.getString(keyIdx);
                }

                int moduleIdx = cursor.getColumnIndex(MODULE);
                if (moduleIdx >= 0) {
                    model.module = cursor.getString(moduleIdx);
                }

                int valueIdx = cursor.getColumnIndex(VALUE);
                if (valueIdx >= 0) {
                    model.value = cursor.getString(valueIdx);
                }
                list.add(model);
            } while (cursor.moveToNext());
            return list;
        } finally {
            cursor.close();
        }
    }

    public Cursor toCursor() {
        MatrixCursor cursor = new MatrixCursor(columns, 1);
        // Values are added by position, so their order must match the columns array.
        cursor.addRow(new String[]{key, value, module});
        return cursor;
    }

    /**
     * Example: key "a" with a null module gives KEY=a, MODULE=DEF_MODULE and VALUE as set, which
     * also passes the module check in from(ContentValues).
     */
    public ContentValues toInsertContentValues() {
        ContentValues values = new ContentValues(3);
        values.put(KEY, key);
        values.put(KVMeta.MODULE, module == null ? KVMeta.DEF_MODULE : module);
        values.put(VALUE, value);
        return values;
    }

    /**
     * Null input gives null; an empty collection gives a cursor with no rows.
     */
    public static Cursor toCursor(Collection<KVMeta> kvMetas) {
        if (kvMetas == null) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(columns, kvMetas.size());
        for (KVMeta kvMeta : kvMetas) {
            cursor.addRow(new String[]{kvMeta.key, kvMeta.value, kvMeta.module});
        }
        return cursor;
    }

    /**
     * Returns null when the key or the module is null or empty, so a module must be present here
     * even though toInsertContentValues is what fills it in for a null module.
     */
    public static KVMeta from(ContentValues contentValues){
        if (contentValues == null || contentValues.size() == 0){
            return null;
        }
        KVMeta model = new KVMeta();

        String key = (String) contentValues.get(KEY);
        model.key = key;
        if (null == key || key.length() == 0){
            return null;
        }
        String module = (String) contentValues.get(MODULE);
        model.module = module;

        String value = (String) contentValues.get(VALUE);
        model.value = value;
        if (TextUtils.isEmpty(model.key) || TextUtils.isEmpty(model.module)){
            return null;
        }
        return model;
    }
}
