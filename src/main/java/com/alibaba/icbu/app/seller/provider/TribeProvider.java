/*
 * A content provider over one SQLite database holding four tables. Each URI is matched to a code
 * whose halves name the table and whether the path ends in a row id. Row codes have their id
 * folded into the caller's selection as a bound argument before query, update or delete run.
 * Inserts accept only table URIs. Every successful change notifies observers of the URI it came
 * through, and query cursors watch that same URI.
 */
package com.alibaba.icbu.app.seller.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

/**
 * Local store of the IM tribes (groups) the user belongs to and of their members, kept in its own
 * SQLite database. It serves the tribe table ({@link #CONTENT_URI}), the tribe member table
 * ({@link TribeMemberProvider#CONTENT_URI}) and the two tables of the same kind that the openatm
 * screens read (com.alibaba.icbu.openatm.provider.table TribeTable and TribeMemberTable). A path
 * ending in a row id (for example .../tribe/5) addresses that row alone. A query without a
 * projection answers the columns in the order the tables are created below.
 */
public class TribeProvider extends ContentProvider {

    public static final String AUTHORITY = "com.alibaba.icbu.app.seller.provider.tribe";

    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    public static final String TABLE_TRIBE = "tribe";
    public static final String TABLE_TRIBE_MEMBER = "tribe_member";
    public static final String TABLE_ATM_TRIBE = "atm_tribe";
    public static final String TABLE_ATM_TRIBE_MEMBER = "atm_tribe_member";

    public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TABLE_TRIBE);

    static final String DB_NAME = "seller_tribe.db";
    private static final int DB_VERSION = 1;

    /**
     * The order of this array fixes the match codes. tribe is index 0, tribe_member 1, atm_tribe 2
     * and atm_tribe_member 3, so reordering it changes which table every code reaches.
     */
    private static final String[] TABLES = {TABLE_TRIBE, TABLE_TRIBE_MEMBER, TABLE_ATM_TRIBE, TABLE_ATM_TRIBE_MEMBER};

    private static final String SQL_TRIBE = "create table if not exists " + TABLE_TRIBE + " ("
            + BaseColumns._ID + " integer primary key autoincrement,"
            + "id integer,"
            + "name text,"
            + "signature text,"
            + "icon text,"
            + "bulletin text,"
            + "bulletinTimestamp integer default 0,"
            + "messageTimestamp integer default 0,"
            + "messageFlag integer default 0,"
            + "masterId text,"
            + "memberLevel integer default 0,"
            + "messageMode integer default 0,"
            + "recommender text,"
            + "validCode text,"
            + "valid integer default 0,"
            + "sequence integer default -1,"
            + "status integer default 0"
            + ");";

    private static final String SQL_ATM_TRIBE = "create table if not exists " + TABLE_ATM_TRIBE + " ("
            + BaseColumns._ID + " integer primary key autoincrement,"
            + "id integer,"
            + "name text,"
            + "signature text,"
            + "icon text,"
            + "bulletin text,"
            + "bulletinTimestamp integer default 0,"
            + "messageTimestamp integer default 0,"
            + "messageFlag integer default 0,"
            + "masterId text,"
            + "membersTimestamp integer default 0,"
            + "status integer default 0,"
            + "recommender text,"
            + "validCode text,"
            + "vibration integer default 0,"
            + "memberCount integer default -1"
            + ");";

    /**
     * Both member tables share one column layout, so they are created from this one template.
     */
    private static String memberTableSql(String table) {
        return "create table if not exists " + table + " ("
                + BaseColumns._ID + " integer primary key autoincrement,"
                + "uid text,"
                + "nickName text,"
                + "role text,"
                + "tribeId integer"
                + ");";
    }

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++) {
            // Table index i gets code 2i for the whole table and 2i+1 for a numeric row path. For
            // example, atm_tribe/7 gives code 5, which tableOf maps to 5/2 = 2 (atm_tribe), and
            // isRow finds 5%2 = 1.
            MATCHER.addURI(AUTHORITY, TABLES[i], i * 2);
            MATCHER.addURI(AUTHORITY, TABLES[i] + "/#", i * 2 + 1);
        }
    }

    private SQLiteOpenHelper mHelper;

    private static final class DbHelper extends SQLiteOpenHelper {
        DbHelper(android.content.Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL_TRIBE);
            db.execSQL(SQL_ATM_TRIBE);
            db.execSQL(memberTableSql(TABLE_TRIBE_MEMBER));
            db.execSQL(memberTableSql(TABLE_ATM_TRIBE_MEMBER));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every statement is "create table if not exists", so a version bump only adds tables
            // that are missing. Existing tables, with their rows and columns, stay as they are.
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        // Only the helper is created here. The database file and its tables are made on the first
        // getReadableDatabase or getWritableDatabase call.
        mHelper = new DbHelper(getContext());
        return true;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        // UriMatcher answers NO_MATCH (-1) for unknown paths, so only an unknown path can make
        // this negative.
        if (code < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return code;
    }

    private static String tableOf(int code) {
        return TABLES[code / 2];
    }

    private static boolean isRow(int code) {
        return code % 2 == 1;
    }

    /** Narrows a selection to the row whose id ends the URI, bound as a parameter. */
    private static String rowSelection(String selection) {
        // Parentheses keep an OR in the caller's selection from escaping the id test. For example,
        // "uid=? OR role=?" becomes "_id=? AND (uid=? OR role=?)".
        return TextUtils.isEmpty(selection)
                ? BaseColumns._ID + "=?"
                : BaseColumns._ID + "=? AND (" + selection + ")";
    }

    private static String[] rowArgs(Uri uri, String[] selectionArgs) {
        int extra = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[extra + 1];
        // The row id takes placeholder 0, ahead of the caller's arguments, to match the "_id=?"
        // that rowSelection puts first.
        args[0] = uri.getLastPathSegment();
        if (extra > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, extra);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = match(uri);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(tableOf(code));
        // A row URI's id is added to the selection here, the same way as in delete and update.
        if (isRow(code)) {
            selection = rowSelection(selection);
            selectionArgs = rowArgs(uri, selectionArgs);
        }
        Cursor cursor = builder.query(mHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        if (cursor != null && getContext() != null) {
            // The cursor watches the URI it was queried with, so a notifyChange on that URI lets
            // its readers reload.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        int code = match(uri);
        // For example, tribe/5 gives "vnd.android.cursor.item/tribe" and tribe gives
        // "vnd.android.cursor.dir/tribe".
        return (isRow(code) ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + tableOf(code);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        if (isRow(code)) {
            // A row URI already names an id, so inserting through it is refused rather than
            // letting SQLite pick another id.
            throw new IllegalArgumentException("Insert into a row URI " + uri);
        }
        long rowId = mHelper.getWritableDatabase().insert(tableOf(code), null, values);
        // SQLiteDatabase.insert returns -1 on failure, so nothing is notified and the caller gets
        // null.
        if (rowId < 0) {
            return null;
        }
        notifyChange(uri);
        // The answer is the new row's URI. For example, an insert into tribe that gets row id 12
        // returns .../tribe/12.
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = match(uri);
        if (isRow(code)) {
            selection = rowSelection(selection);
            selectionArgs = rowArgs(uri, selectionArgs);
        }
        // With a table URI and no selection, SQLite deletes every row of the table.
        int count = mHelper.getWritableDatabase().delete(tableOf(code), selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = match(uri);
        if (isRow(code)) {
            selection = rowSelection(selection);
            selectionArgs = rowArgs(uri, selectionArgs);
        }
        // The count is the number of rows SQLite changed, and observers are notified only when it
        // is above zero.
        int count = mHelper.getWritableDatabase().update(tableOf(code), values, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private void notifyChange(Uri uri) {
        if (getContext() != null) {
            // Passing a null observer leaves no observer skipped, so every observer of this URI is
            // notified.
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }
}
