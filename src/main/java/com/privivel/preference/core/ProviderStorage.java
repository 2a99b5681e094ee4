package com.privivel.preference.core;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

/**
 * The content-provider style operations a storage of the preference table offers.
 */
interface ProviderStorage {

    Uri insert(Uri url, ContentValues values);

    int delete(Uri url, String where, String[] selectionArgs);

    ContentProviderResult[] applyBatch(ContentProvider provider, ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException;

    Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    void close();
}
