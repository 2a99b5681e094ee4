/*
 * Persists plugin, page and capability entities in three SQLite tables, keyed by space and plugin
 * id. Each write fills the key columns and stores the whole entity as JSON; each read parses the
 * data column back with fastjson through readAll. Every public method except the constructor is
 * synchronized on the instance, and each write that touches several rows runs in one transaction,
 * so removing a space or plugin clears all three tables together or not at all. Null space and
 * plugin ids become "" through nonNull in every write and lookup.
 */
package com.alibaba.icbu.iwb.extension.data.source.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.iwb.extension.data.entity.QAPAppEntity;
import com.alibaba.icbu.iwb.extension.data.entity.QAPCapabilityEntity;
import com.alibaba.icbu.iwb.extension.data.entity.QAPPageEntity;
import com.alibaba.icbu.iwb.extension.data.source.QAPDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stores plugins, their pages and their capabilities per space in a SQLite database of the app.
 * Each row keeps the key columns it is looked up by and the entity itself as JSON.
 */
public class QAPLocalDataSource implements QAPDataSource {

    private static final String DB_NAME = "qap_plugins.db";
    /**
     * SQLiteOpenHelper runs onCreate only when the database file does not exist yet, so a table
     * change made there reaches existing installs only through a version change.
     */
    private static final int DB_VERSION = 1;

    private static final String TABLE_APP = "qap_app";
    private static final String TABLE_PAGE = "qap_page";
    private static final String TABLE_CAPABILITY = "qap_capability";

    private static final String COL_SPACE_ID = "space_id";
    private static final String COL_PLUGIN_ID = "plugin_id";
    private static final String COL_APP_KEY = "app_key";
    private static final String COL_PAGE_VALUE = "page_value";
    private static final String COL_DEFAULT_PAGE = "default_page";
    private static final String COL_CAPABILITY = "capability";
    private static final String COL_DATA = "data";

    /**
     * The helper opens the database on the first getReadableDatabase or getWritableDatabase call
     * and reuses it after that.
     */
    private final SQLiteOpenHelper mHelper;

    public QAPLocalDataSource(Context context) {
        mHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // (space_id, plugin_id) is the primary key, so a space holds at most one row per
                // plugin id; insertPlugins relies on this to replace rather than add.
                db.execSQL("CREATE TABLE " + TABLE_APP + " (" + COL_SPACE_ID + " TEXT NOT NULL, " + COL_PLUGIN_ID
                    + " TEXT NOT NULL, " + COL_APP_KEY + " TEXT, " + COL_DATA + " TEXT, PRIMARY KEY ("
                    + COL_SPACE_ID + ", " + COL_PLUGIN_ID + "))");
                // These two tables have no key; a plugin's rows are replaced as a whole by
                // deleting them before inserting the new ones.
                db.execSQL("CREATE TABLE " + TABLE_PAGE + " (" + COL_SPACE_ID + " TEXT NOT NULL, " + COL_PLUGIN_ID
                    + " TEXT NOT NULL, " + COL_PAGE_VALUE + " TEXT, " + COL_DEFAULT_PAGE + " INTEGER, " + COL_DATA
                    + " TEXT)");
                db.execSQL("CREATE TABLE " + TABLE_CAPABILITY + " (" + COL_SPACE_ID + " TEXT NOT NULL, "
                    + COL_PLUGIN_ID + " TEXT NOT NULL, " + COL_CAPABILITY + " TEXT, " + COL_DATA + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Android rejects null selection arguments and the key columns are NOT NULL, so null ids
     * become ""; a write and a later lookup with the same null id then both use "".
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * space_id comes from the argument and plugin_id from the entity; app_key is put as given, so
     * it can be NULL.
     */
    private ContentValues appValues(String spaceId, QAPAppEntity entity) {
        ContentValues values = new ContentValues();
        values.put(COL_SPACE_ID, nonNull(spaceId));
        values.put(COL_PLUGIN_ID, nonNull(entity.getPluginId()));
        values.put(COL_APP_KEY, entity.getAppKey());
        // The whole entity is kept so a read can restore every field, not only the key columns.
        values.put(COL_DATA, JSON.toJSONString(entity));
        return values;
    }

    /**
     * Reads column 0 of each row, so each query lists the data column first in its projection.
     */
    private static <T> List<T> readAll(Cursor cursor, Class<T> cls) {
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T item = JSON.parseObject(cursor.getString(0), cls);
                // A row whose JSON parses to null is skipped rather than added as a null entry.
                if (item != null) {
                    list.add(item);
                }
            }
        } finally {
            // Closed in finally so the cursor is released even when parsing throws.
            cursor.close();
        }
        return list;
    }

    /**
     * With several matches the first row the cursor returns wins; no ORDER BY is given, so which
     * one that is is not fixed.
     */
    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public synchronized boolean deleteSpace(String spaceId) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        String[] args = {nonNull(spaceId)};
        // The three deletes commit together; an exception before setTransactionSuccessful makes
        // endTransaction roll all of them back.
        db.beginTransaction();
        try {
            db.delete(TABLE_APP, COL_SPACE_ID + "=?", args);
            db.delete(TABLE_PAGE, COL_SPACE_ID + "=?", args);
            db.delete(TABLE_CAPABILITY, COL_SPACE_ID + "=?", args);
            db.setTransactionSuccessful();
            // True whenever no exception escapes, even for a space with no rows.
            return true;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized int insertPlugins(String spaceId, List<QAPAppEntity> appEntities) {
        // Null or empty input returns 0 without opening the database.
        if (appEntities == null || appEntities.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (QAPAppEntity entity : appEntities) {
                // CONFLICT_REPLACE overwrites a row with the same space and plugin id, and each
                // insert not reported as -1 counts, so two entries with one plugin id return 2 and
                // leave one row holding the later entry.
                if (entity != null && db.insertWithOnConflict(TABLE_APP, null, appValues(spaceId, entity),
                    SQLiteDatabase.CONFLICT_REPLACE) != -1) {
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
    public synchronized int updatePlugins(String spaceId, List<QAPAppEntity> appEntities) {
        if (appEntities == null || appEntities.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (QAPAppEntity entity : appEntities) {
                // Null entries are skipped and add nothing to the count.
                if (entity == null) {
                    continue;
                }
                // Update only: a plugin with no row yet changes nothing and adds 0, so for three
                // entities of which one is not stored the result is 2.
                count += db.update(TABLE_APP, appValues(spaceId, entity), COL_SPACE_ID + "=? AND " + COL_PLUGIN_ID
                    + "=?", new String[]{nonNull(spaceId), nonNull(entity.getPluginId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public synchronized QAPAppEntity queryPlugin(String spaceId, String pluginId) {
        // The primary key allows at most one match, so first yields that row or null.
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE_APP, new String[]{COL_DATA},
            COL_SPACE_ID + "=? AND " + COL_PLUGIN_ID + "=?", new String[]{nonNull(spaceId), nonNull(pluginId)},
            null, null, null);
        return first(readAll(cursor, QAPAppEntity.class));
    }

    @Override
    public synchronized QAPAppEntity queryPluginByAppKey(String spaceId, String appKey) {
        // app_key is not unique, so when several plugins of a space share a key, first picks one
        // of them.
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE_APP, new String[]{COL_DATA},
            COL_SPACE_ID + "=? AND " + COL_APP_KEY + "=?", new String[]{nonNull(spaceId), nonNull(appKey)},
            null, null, null);
        return first(readAll(cursor, QAPAppEntity.class));
    }

    /**
     * The plugins of the space with the given ids; all plugins of the space when the ids are null.
     */
    @Override
    public synchronized List<QAPAppEntity> queryPlugins(String spaceId, Set<String> pluginIds) {
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE_APP, new String[]{COL_DATA, COL_PLUGIN_ID},
            COL_SPACE_ID + "=?", new String[]{nonNull(spaceId)}, null, null, null);
        // Every plugin of the space is read first; the id filter runs in memory afterwards, so an
        // empty set gives an empty list.
        List<QAPAppEntity> all = readAll(cursor, QAPAppEntity.class);
        if (pluginIds == null) {
            return all;
        }
        List<QAPAppEntity> result = new ArrayList<>();
        for (QAPAppEntity entity : all) {
            // Matched on the pluginId inside each entity's JSON, not on the row's plugin_id
            // column.
            if (pluginIds.contains(entity.getPluginId())) {
                result.add(entity);
            }
        }
        return result;
    }

    @Override
    public synchronized int deletePlugin(String spaceId, String pluginId) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        String[] args = {nonNull(spaceId), nonNull(pluginId)};
        String where = COL_SPACE_ID + "=? AND " + COL_PLUGIN_ID + "=?";
        db.beginTransaction();
        try {
            // Only the app table's count is returned; a result of 0 still clears any pages and
            // capabilities stored for that plugin.
            int count = db.delete(TABLE_APP, where, args);
            db.delete(TABLE_PAGE, where, args);
            db.delete(TABLE_CAPABILITY, where, args);
            db.setTransactionSuccessful();
            return count;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized QAPPageEntity queryDefaultAppPage(String spaceId, String appEntityId) {
        // A plugin with no page whose default_page is above 0 gives null.
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE_PAGE, new String[]{COL_DATA},
            COL_SPACE_ID + "=? AND " + COL_PLUGIN_ID + "=? AND " + COL_DEFAULT_PAGE + ">0",
            new String[]{nonNull(spaceId), nonNull(appEntityId)}, null, null, null);
        return first(readAll(cursor, QAPPageEntity.class));
    }

    @Override
    public synchronized QAPPageEntity queryAppPage(String spaceId, String appEntityId, String pageValue) {
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE_PAGE, new String[]{COL_DATA},
            COL_SPACE_ID + "=? AND " + COL_PLUGIN_ID + "=? AND " + COL_PAGE_VALUE + "=?",
            new String[]{nonNull(spaceId), nonNull(appEntityId), nonNull(pageValue)}, null, null, null);
        return first(readAll(cursor, QAPPageEntity.class));
    }

    /**
     * Replaces the pages stored for the plugin.
     */
    @Override
    public synchronized boolean refreshPluginPages(String spaceId, String pluginId, List<QAPPageEntity> qapPageEntities) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The old pages are removed inside the same transaction as the inserts, so a failure
            // part way restores the old set.
            db.delete(TABLE_PAGE, COL_SPACE_ID + "=? AND " + COL_PLUGIN_ID + "=?",
                new String[]{nonNull(spaceId), nonNull(pluginId)});
            // A null list leaves the plugin with no pages.
            if (qapPageEntities != null) {
                for (QAPPageEntity entity : qapPageEntities) {
                    if (entity == null) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put(COL_SPACE_ID, nonNull(spaceId));
                    // plugin_id comes from the argument, not from the entity, so a query by this
                    // plugin id finds each inserted page.
                    values.put(COL_PLUGIN_ID, nonNull(pluginId));
                    values.put(COL_PAGE_VALUE, entity.getPageValue());
                    // Stored as an integer so queryDefaultAppPage can compare it with > 0.
                    values.put(COL_DEFAULT_PAGE, entity.getDefaultPage());
                    values.put(COL_DATA, JSON.toJSONString(entity));
                    db.insert(TABLE_PAGE, null, values);
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized List<QAPCapabilityEntity> queryPluginCapabilities(String spaceId, String pluginId) {
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE_CAPABILITY, new String[]{COL_DATA},
            COL_SPACE_ID + "=? AND " + COL_PLUGIN_ID + "=?", new String[]{nonNull(spaceId), nonNull(pluginId)},
            null, null, null);
        return readAll(cursor, QAPCapabilityEntity.class);
    }

    @Override
    public synchronized QAPCapabilityEntity queryCapabilityPages(String spaceId, String pluginId, String capability) {
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE_CAPABILITY, new String[]{COL_DATA},
            COL_SPACE_ID + "=? AND " + COL_PLUGIN_ID + "=? AND " + COL_CAPABILITY + "=?",
            new String[]{nonNull(spaceId), nonNull(pluginId), nonNull(capability)}, null, null, null);
        return first(readAll(cursor, QAPCapabilityEntity.class));
    }

    /**
     * Replaces the capabilities stored for the plugin.
     */
    @Override
    public synchronized boolean refreshCapabilities(String spaceId, String pluginId,
                                                    List<QAPCapabilityEntity> capabilityEntities) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Same replace pattern as refreshPluginPages: the plugin's capabilities are deleted,
            // then the new ones inserted, in one transaction.
            db.delete(TABLE_CAPABILITY, COL_SPACE_ID + "=? AND " + COL_PLUGIN_ID + "=?",
                new String[]{nonNull(spaceId), nonNull(pluginId)});
            if (capabilityEntities != null) {
                for (QAPCapabilityEntity entity : capabilityEntities) {
                    if (entity == null) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put(COL_SPACE_ID, nonNull(spaceId));
                    values.put(COL_PLUGIN_ID, nonNull(pluginId));
                    // A null capability is stored as SQL NULL, which queryCapabilityPages never
                    // matches because it binds "" for null.
                    values.put(COL_CAPABILITY, entity.getCapability());
                    values.put(COL_DATA, JSON.toJSONString(entity));
                    db.insert(TABLE_CAPABILITY, null, values);
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }
}
