// Stand-in for the OpenIM (mobileim) SDK: AbstractCommonTemplateDAO, a reader of one content-provider table
// (uri): queries go to the context's ContentResolver and each row becomes an object through fillObject.
package com.alibaba.mobileim.lib.model.upload;

public abstract class AbstractCommonTemplateDAO<T> {
    public android.content.Context context;
    public android.net.Uri uri;

    public AbstractCommonTemplateDAO(android.content.Context context, android.net.Uri uri) {
        this.context = context;
        if (uri != null) this.uri = uri;
    }

    /** The values that write an object to the table (null: the DAO writes nothing). */
    public abstract android.content.ContentValues fillContentValue(T t);

    /** The object of the cursor's current row. */
    public abstract T fillObject(android.database.Cursor cursor);

    public java.util.List<T> queryList(String[] projection, String selection, String[] selectionArgs) {
        return queryList(projection, selection, selectionArgs, null);
    }

    /** The objects of the rows that match, in the given order; empty when the table can't be read. */
    public java.util.List<T> queryList(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        java.util.List<T> list = new java.util.ArrayList<>();
        android.database.Cursor cursor = query(projection, selection, selectionArgs, sortOrder);
        if (cursor == null) return list;
        try {
            while (cursor.moveToNext()) {
                T t = fillObject(cursor);
                if (t != null) list.add(t);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** The object of the first row that matches; null when none does. */
    public T queryOne(String[] projection, String selection, String[] selectionArgs) {
        android.database.Cursor cursor = query(projection, selection, selectionArgs, null);
        if (cursor == null) return null;
        try {
            return cursor.moveToFirst() ? fillObject(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    private android.database.Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (context == null || uri == null) return null;
        try {
            return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (RuntimeException e) {
            android.util.Log.w("CommonTemplateDAO", "query " + uri, e);
            return null;
        }
    }
}
