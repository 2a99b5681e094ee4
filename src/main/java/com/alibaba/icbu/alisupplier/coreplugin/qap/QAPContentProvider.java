/*
 * Exposes three tables of the qap_normal database, PLUGIN, PAGE and CAPABILITY, through Android's
 * ContentProvider API. attachInfo registers URI patterns under the authority from
 * QAPLocalDataContract: each table gets a collection path and an /# id path, mapped to integer
 * codes. query, insert, delete and update turn the matched code into a table name, add an _id
 * condition for id paths, and notify observers of the URI. Subclasses supply init, which onCreate
 * runs after the open helper exists.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * Subclasses must implement init. All table access goes through the single QAPSQLiteOpenHelper
 * created in onCreate.
 */
public abstract class QAPContentProvider extends ContentProvider {

    /**
     * Codes: 1 and 2 are plugin, 3 and 4 are page, 5 and 6 are capability (even codes take an id),
     * and 8 is encrypt_db. Code 8 is known only to getType; the data methods reject it as unknown.
     */
    private UriMatcher mMatcher;

    private QAPSQLiteOpenHelper qapSQLiteOpenHelper;

    public abstract void init();

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        String authority = QAPLocalDataContract.getAuthority(context);
        mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mMatcher.addURI(authority, "plugin", 1);
        mMatcher.addURI(authority, "plugin/#", 2);
        mMatcher.addURI(authority, "page", 3);
        mMatcher.addURI(authority, "page/#", 4);
        mMatcher.addURI(authority, "capability", 5);
        mMatcher.addURI(authority, "capability/#", 6);
        mMatcher.addURI(authority, "encrypt_db", 8);
        super.attachInfo(context, info);
    }

    @Override
    public boolean onCreate() {
        // Constructing the helper does not open the database; that happens on the first
        // getReadableDatabase or getWritableDatabase call.
        qapSQLiteOpenHelper = new QAPSQLiteOpenHelper(getContext());
        init();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        int code = mMatcher.match(uri);
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        switch (code) {
            case 1:
            case 2:
                queryBuilder.setTables("PLUGIN");
                break;
            case 3:
            case 4:
                queryBuilder.setTables("PAGE");
                break;
            case 5:
            case 6:
                queryBuilder.setTables("CAPABILITY");
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // a URI ending in an id restricts the query to that row
        if (code == 2
                || code == 4
                || code == 6) {
            queryBuilder.appendWhere("_id=" + ContentUris.parseId(uri));
        }
        SQLiteDatabase db = qapSQLiteOpenHelper.getReadableDatabase();
        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Lets the returned cursor learn of the notifyChange calls that insert, update and delete
        // make on matching URIs.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // Collection paths map to the "dir" MIME type and id paths to the "item" MIME type.
        switch (mMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd.daldafen.qap.plugin";
            case 2:
                return "vnd.android.cursor.item/vnd.daldafen.qap.plugin";
            case 3:
                return "vnd.android.cursor.dir/vnd.daldafen.qap.page";
            case 4:
                return "vnd.android.cursor.item/vnd.daldafen.qap.page";
            case 5:
                return "vnd.android.cursor.dir/vnd.daldafen.qap.capability";
            case 6:
                return "vnd.android.cursor.item/vnd.daldafen.qap.capability";
            case 8:
                return "vnd.android.cursor.dir/vnd.daldafen.qap.encrypt.db";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Null or empty values are rejected up front, so db.insert is never asked to insert an
        // empty row.
        if (values == null || values.size() == 0) {
            throw new IllegalArgumentException("Must to provide ContentValues ,and it must not empty !");
        }
        int code = mMatcher.match(uri);
        // The initial value is always overwritten or the switch throws; insert never targets an id
        // URI.
        String tableName = "PLUGIN";
        switch (code) {
            case 1:
                tableName = "PLUGIN";
                break;
            case 3:
                tableName = "PAGE";
                break;
            case 5:
                tableName = "CAPABILITY";
                break;
            case 2:
            case 4:
            case 6:
                throw new IllegalArgumentException(
                        "Insert operation could not specify id: " + uri);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteDatabase db = qapSQLiteOpenHelper.getWritableDatabase();
        long rowId = db.insert(tableName, null, values);
        // SQLiteDatabase.insert returns -1 on failure. A positive row id such as 7 turns
        // .../plugin into .../plugin/7, which is both returned and notified.
        if (rowId > 0) {
            Uri qapUri = ContentUris.withAppendedId(uri, rowId);
            getContext().getContentResolver().notifyChange(qapUri, null);
            return qapUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = mMatcher.match(uri);
        String tableName = "PLUGIN";
        switch (code) {
            case 1:
            case 2:
                tableName = "PLUGIN";
                break;
            case 3:
            case 4:
                tableName = "PAGE";
                break;
            case 5:
            case 6:
                tableName = "CAPABILITY";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (code == 2
                || code == 4
                || code == 6) {
            long id = ContentUris.parseId(uri);
            // For .../page/5 with selection "name=?", this produces "_id = 5 AND (name=?)". The
            // parentheses keep an OR in the caller's selection from escaping the id restriction.
            selection = "_id = " + id
                    + (!TextUtils.isEmpty(selection) ? " AND ("
                    + selection + ')' : "");
        }
        SQLiteDatabase db = qapSQLiteOpenHelper.getWritableDatabase();
        int count = db.delete(tableName, selection, selectionArgs);
        // Observers are notified on the request URI even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = mMatcher.match(uri);
        String tableName = "PLUGIN";
        switch (code) {
            case 1:
            case 2:
                tableName = "PLUGIN";
                break;
            case 3:
            case 4:
                tableName = "PAGE";
                break;
            case 5:
            case 6:
                tableName = "CAPABILITY";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (code == 2
                || code == 4
                || code == 6) {
            // Same id handling as delete: the id from the URI is ANDed with the caller's
            // selection.
            long id = ContentUris.parseId(uri);
            selection =
                    "_id = " + id
                            + (!TextUtils.isEmpty(selection) ? " AND ("
                            + selection + ')' : "");
        }
        SQLiteDatabase db = qapSQLiteOpenHelper.getWritableDatabase();
        int count = db.update(tableName, values, selection, selectionArgs);
        // Observers are notified on the request URI even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}
