// Stand-in for the steelorm library: a content provider over the SQLite databases that its
// DaoOptions name (see UriHelper for the URIs). A subclass gives the options; the tables are made by
// the options' DB_BUILDER and, for entity classes, by DBProvider when first used.
package com.taobao.steelorm.dao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import com.taobao.steelorm.dao.utils.UriHelper;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbsContentProvider extends ContentProvider {
    private final Map<String, SQLiteOpenHelper> helpers = new HashMap<>();
    /** The helper of the provider's own database, once it has been opened. */
    protected SQLiteOpenHelper mOpenHelper;

    /** The options of the provider's own database; a subclass gives them. */
    public DaoOptions getDaoOptions() {
        return null;
    }

    /** The options of the database with the given name (or tag); by default the own options renamed. */
    public DaoOptions getDaoOptions(String dbName) {
        DaoOptions options = getDaoOptions();
        if (options != null && !TextUtils.isEmpty(dbName)) {
            options.DB_NAME = dbName;
        }
        return options;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Opens the provider's own database ahead of its first use. */
    public void preHeat() {
        getDatabase(null);
    }

    public synchronized SQLiteDatabase getDatabase(String dbName) {
        final DaoOptions options = TextUtils.isEmpty(dbName) ? getDaoOptions() : getDaoOptions(dbName);
        if (options == null) {
            throw new IllegalStateException("no DaoOptions for " + dbName);
        }
        String name = options.DB_NAME;
        SQLiteOpenHelper helper = helpers.get(name);
        if (helper == null) {
            helper = new SQLiteOpenHelper(getContext(), name, null, Math.max(1, options.VERSION)) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    if (options.DB_BUILDER != null) {
                        options.DB_BUILDER.create(db);
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    if (options.DB_BUILDER != null) {
                        options.DB_BUILDER.upgrade(db, oldVersion, newVersion);
                    }
                }
            };
            helpers.put(name, helper);
            if (TextUtils.isEmpty(dbName)) {
                mOpenHelper = helper;
            }
        }
        return helper.getWritableDatabase();
    }

    /** Closes and deletes the database of the given name (or tag). */
    public synchronized void resetDatabase(String dbName) {
        DaoOptions options = TextUtils.isEmpty(dbName) ? getDaoOptions() : getDaoOptions(dbName);
        if (options == null) {
            return;
        }
        SQLiteOpenHelper helper = helpers.remove(options.DB_NAME);
        if (helper != null) {
            helper.close();
        }
        Context context = getContext();
        if (context != null) {
            context.deleteDatabase(options.DB_NAME);
        }
    }

    // An empty DB_NAME leaves no path segment, so the kind and target are read from the end.
    private static String dbName(Uri uri) {
        List<String> seg = uri.getPathSegments();
        return seg.size() > 2 ? seg.get(seg.size() - 3) : null;
    }

    private static String kind(Uri uri) {
        List<String> seg = uri.getPathSegments();
        return seg.size() > 1 ? seg.get(seg.size() - 2) : null;
    }

    private static String target(Uri uri) {
        List<String> seg = uri.getPathSegments();
        return seg.size() > 1 ? seg.get(seg.size() - 1) : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = getDatabase(dbName(uri));
        if (UriHelper.SQL.equals(kind(uri))) {
            return db.rawQuery(target(uri), selectionArgs);
        }
        return db.query(target(uri), projection, selection, selectionArgs, null, null, sortOrder,
                uri.getQueryParameter("lim"));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = getDatabase(dbName(uri)).insert(target(uri), null, values);
        return id < 0 ? null : uri.buildUpon().appendPath(String.valueOf(id)).build();
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = getDatabase(dbName(uri));
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues v : values) {
                if (db.insert(target(uri), null, v) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return getDatabase(dbName(uri)).update(target(uri), values, selection, selectionArgs);
    }

    /** On a table URI deletes rows; on a statement URI runs the statement and answers 1, or 0 if it failed. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = getDatabase(dbName(uri));
        if (UriHelper.SQL.equals(kind(uri))) {
            try {
                db.execSQL(target(uri));
                return 1;
            } catch (SQLException e) {
                return 0;
            }
        }
        return db.delete(target(uri), selection, selectionArgs);
    }
}
