/*
 * Stores and looks up a SourceInfo (length and mime) per url in one SQLite table, so a url's
 * details can be read back after the process restarts. Both get and put are synchronized on the
 * object. put keeps one row per url by updating before it inserts, and release closes the helper.
 */
package movie.taobao.com.videocache.sourcestorage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import movie.taobao.com.videocache.SourceInfo;

/**
 * Keeps SourceInfo per url in a small SQLite table, so lengths and mime types survive restarts.
 */
class DatabaseSourceInfoStorage extends SQLiteOpenHelper implements SourceInfoStorage {

    private static final String TABLE = "SourceInfo";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_LENGTH = "length";
    private static final String COLUMN_MIME = "mime";

    DatabaseSourceInfoStorage(Context context) {
        super(context, "VideoCacheSourceInfo.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The url column has no unique constraint, so it is put, not the schema, that keeps each
        // url to one row.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + COLUMN_URL + " TEXT NOT NULL, " + COLUMN_MIME + " TEXT, " + COLUMN_LENGTH + " INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized SourceInfo get(String url) {
        if (url == null) {
            return null;
        }
        // Try-with-resources closes the cursor on every return path; only the first matching row
        // is read, with columns in the order listed here.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COLUMN_URL, COLUMN_LENGTH, COLUMN_MIME},
                COLUMN_URL + "=?", new String[]{url}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return new SourceInfo(cursor.getString(0), cursor.getLong(1), cursor.getString(2));
        }
    }

    @Override
    public synchronized void put(String url, SourceInfo sourceInfo) {
        if (url == null || sourceInfo == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_URL, url);
        values.put(COLUMN_LENGTH, sourceInfo.length);
        values.put(COLUMN_MIME, sourceInfo.mime);
        SQLiteDatabase db = getWritableDatabase();
        // Update first and insert only when no row matched, so a second put for the same url
        // replaces length and mime instead of adding a row.
        int updated = db.update(TABLE, values, COLUMN_URL + "=?", new String[]{url});
        if (updated == 0) {
            db.insert(TABLE, null, values);
        }
    }

    @Override
    public void release() {
        close();
    }
}
