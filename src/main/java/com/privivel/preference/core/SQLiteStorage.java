/*
 * Runs the provider operations directly on the preference table of one database file opened
 * through KVDBHelper; it is the disk layer that KVStorage writes to from its worker thread. The
 * URIs are accepted but play no part in choosing the table or the rows, which are decided by the
 * selection arguments alone.
 */
package com.privivel.preference.core;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.privivel.preference.utils.KVLog;

import java.util.ArrayList;

class SQLiteStorage implements ProviderStorage {
    private KVDBHelper dbOpenHelper;

    public SQLiteStorage(Context context, String dbName){
        dbOpenHelper = new KVDBHelper(context, dbName);
    }

    @Override
    public Uri insert(Uri url, ContentValues values) {
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        // replace inserts a row or, when it conflicts with the unique module and key pair,
        // overwrites that row, so a put acts as an upsert.
        database.replace(KVMeta.TABLE_NAME, null, values);
        return url;
    }

    @Override
    public int delete(Uri url, String where, String[] selectionArgs) {
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();

        return database.delete(KVMeta.TABLE_NAME, where, selectionArgs);
    }

    @Override
    public ContentProviderResult[] applyBatch(ContentProvider provider, ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        ContentProviderResult[] result;

        try {
            db.beginTransaction();
            // The provider applies the operations while this database's transaction is open; it
            // commits only if applyBatch returns without throwing.
            result = provider.applyBatch(operations);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return result;
    }

    @Override
    public Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (selectionArgs != null && selectionArgs.length > 0){
            // Logs the first argument, which the agents set to the key or the module.
            KVLog.d("get from sqlite: " + selectionArgs[0]);
        }
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        return db.query(KVMeta.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public void close() {
        dbOpenHelper.close();
    }
}
