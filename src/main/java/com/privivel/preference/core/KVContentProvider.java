/*
 * Exposes the key-value store to other processes as a ContentProvider: onCreate builds a KVStorage
 * over one shared database file and starts its load, and delete, insert and query forward to it.
 * Each of those three first initializes KVEnv from the request URI's authority if nothing has done
 * so yet, so the URI helpers work inside the provider's process. Update and batch operations are
 * rejected with NotSupportException.
 */
package com.privivel.preference.core;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privivel.preference.utils.NotSupportException;

import java.util.ArrayList;

public class KVContentProvider extends ContentProvider{
    private static final String DB_NAME = "kv-preference.db";
    /**
     * Set in onCreate, which the framework runs before it sends any request to the provider.
     */
    StorageWrapper kvStorage;

    @Override
    public int delete(Uri url, String where, String[] selectionArgs) {
        if (!KVEnv.hasInit()){
            KVEnv.init(url.getAuthority());
        }
        return kvStorage.delete(url, where, selectionArgs);
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri url, ContentValues values) {
        if (!KVEnv.hasInit()){
            KVEnv.init(url.getAuthority());
        }
        return kvStorage.insert(url, values);
    }

    @Override
    public boolean onCreate() {
        // Every caller that goes through this provider shares this one file, unlike the
        // per-process files that PrivateAgent opens.
        kvStorage = new KVStorage(getContext(), DB_NAME);
        kvStorage.onCreate();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!KVEnv.hasInit()){
            KVEnv.init(url.getAuthority());
        }
        return kvStorage.query(url, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new NotSupportException();
    }

    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException{
        throw new NotSupportException();
    }

    @Override
    public void shutdown() {
        // Closes only the SQLite helper; the in-memory cache inside the storage is left as it is.
        kvStorage.close();
    }
}
