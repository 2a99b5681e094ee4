/*
 * Wraps one SQLite helper and keeps declared tables in step with their interfaces.
 * onCreateOrUpdateDatabaseTables reads each annotated interface and keeps only those whose
 * personal flag matches isSupportPersonal. It turns each interface's static String constants into
 * TEXT columns, then creates, rebuilds or extends the table inside one transaction. A bookkeeping
 * table stores each table's version; the create and upgrade callbacks create it, and so does every
 * table pass. The other methods pass SQL and transaction calls straight to the helper's database.
 */
package android.nirvana.core.cache.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.nirvana.core.cache.annotation._DB_PERSONAL;
import android.nirvana.core.cache.annotation._DB_TABLE;
import android.nirvana.core.cache.core.db.database.AndroidSQLiteOpenHelper;
import android.nirvana.core.cache.core.db.database.IDatabase;
import android.nirvana.core.cache.core.db.database.ISQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 共享数据库。数据表由 {@link ApiTableClazzDeclare} 声明：每个表是带 {@link _DB_TABLE} 注解的接口，
 * 接口中的字符串常量是列名（TEXT），另有自增主键 _id。表的版本记在 {@link #TABLE_VERSIONS} 表中，
 * 版本变化时重建该表；版本不变时只补上新增的列。带 {@link _DB_PERSONAL}(isPersonal = true) 的表
 * 只建在个人数据库（{@link SQLiteOpenManagerPersonal}）中，其余的只建在共享数据库中。
 */
public class SQLiteOpenManager implements ISQLiteOpenHelper.Callback {

    private static final String TAG = "SQLiteOpenManager";
    /**
     * Bookkeeping table with one row per managed table name, holding the version last applied.
     */
    static final String TABLE_VERSIONS = "_nirvana_table_versions";

    /**
     * Set by initContext; each call replaces the previous manager.
     */
    private static SQLiteOpenManager sSingleton;

    private final ISQLiteOpenHelper mHelper;

    public SQLiteOpenManager(Context context, ISQLiteOpenHelper.Builder builder, String databaseName, int databaseVersion) {
        // A null builder falls back to AndroidBuilder. The manager registers itself as the
        // callback, so the version table is created when the database is created or upgraded.
        ISQLiteOpenHelper.Builder b = builder != null ? builder : new AndroidSQLiteOpenHelper.AndroidBuilder();
        mHelper = b.setContext(context)
                .setDatabaseName(databaseName)
                .setDatabaseVersion(databaseVersion)
                .setCallback(this)
                .build();
    }

    /**
     * 打开共享数据库
     *
     * @param builder 为 null 时使用系统 SQLite
     */
    public static void initContext(Context context, String databaseName, int databaseVersion, ISQLiteOpenHelper.Builder builder) {
        sSingleton = new SQLiteOpenManager(context, builder, databaseName, databaseVersion);
    }

    /**
     * 共享数据库；{@link #initContext} 之前为 null
     */
    public static SQLiteOpenManager getInstance() {
        return sSingleton;
    }

    /**
     * 是否是个人数据库
     */
    public boolean isSupportPersonal() {
        // A subclass returning true makes onCreateOrUpdateDatabaseTables take only tables marked
        // personal and skip unmarked ones.
        return false;
    }

    protected IDatabase getDatabase() {
        return mHelper.getDatabase();
    }

    @Override
    public void onPostConfigure(IDatabase database) {
    }

    @Override
    public void onPostCreate(IDatabase database) {
        createVersionTable(database);
    }

    @Override
    public void onPostUpgrade(IDatabase database, int oldVersion, int newVersion) {
        createVersionTable(database);
    }

    /**
     * IF NOT EXISTS lets this run from both callbacks and again before each table pass without
     * error.
     */
    private static void createVersionTable(IDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_VERSIONS + " (name TEXT PRIMARY KEY, version INTEGER)");
    }

    private static String quote(String identifier) {
        // Doubles any inner double quote and wraps the name in quotes. For example, my"t becomes
        // "my""t", so a name cannot end the identifier early.
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    /**
     * Only static fields of type String count, private ones included through setAccessible; other
     * fields are ignored. A LinkedHashSet drops duplicate values and keeps first-seen order. "_id"
     * and null values are left out, because the CREATE statement already defines _id.
     */
    private static List<String> columnsOf(Class<?> clazz) {
        Set<String> columns = new LinkedHashSet<>();
        for (Field field : clazz.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) || field.getType() != String.class) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof String && !"_id".equals(value)) {
                    columns.add((String) value);
                }
            } catch (IllegalAccessException e) {
                // A field that cannot be read is logged and left out; the rest of the table is
                // still built.
                Log.w(TAG, "cannot read column " + field.getName() + " of " + clazz.getName());
            }
        }
        return new ArrayList<>(columns);
    }

    private static Set<String> existingColumns(IDatabase database, String table) {
        Set<String> columns = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameIndex));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return columns;
    }

    private static int storedVersion(IDatabase database, String table) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT version FROM " + TABLE_VERSIONS + " WHERE name=?", new String[]{table});
            // -1 means no version is recorded, so a table seen for the first time is never
            // dropped.
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 按声明创建或升级数据表
     */
    public void onCreateOrUpdateDatabaseTables(ArrayList clazzList) {
        if (clazzList == null || clazzList.isEmpty()) {
            return;
        }
        IDatabase database = getDatabase();
        // The lock is on the class object, so table passes of every instance, subclasses included,
        // run one at a time.
        synchronized (SQLiteOpenManager.class) {
            // Makes sure the bookkeeping table exists even if neither callback has created it,
            // because storedVersion queries it below.
            createVersionTable(database);
            for (Object item : clazzList) {
                // The list is raw, so entries that are not classes, and classes without _DB_TABLE,
                // are skipped without notice.
                if (!(item instanceof Class)) {
                    continue;
                }
                Class<?> clazz = (Class<?>) item;
                _DB_TABLE table = clazz.getAnnotation(_DB_TABLE.class);
                if (table == null) {
                    continue;
                }
                _DB_PERSONAL personal = clazz.getAnnotation(_DB_PERSONAL.class);
                boolean isPersonal = personal != null && personal.isPersonal();
                // Example: an unmarked table has isPersonal false. It is built by a manager
                // returning false and skipped by one returning true.
                if (isPersonal != isSupportPersonal()) {
                    continue;
                }
                createOrUpdateTable(database, table.name(), table.version(), columnsOf(clazz));
            }
        }
    }

    private static void createOrUpdateTable(IDatabase database, String table, int version, List<String> columns) {
        // Drop, create, alter and the version write commit together. If any statement throws,
        // endTransaction runs without setTransactionSuccessful and all of them roll back.
        database.beginTransaction();
        try {
            int stored = storedVersion(database, table);
            // Example: stored version 1 and declared version 2 drop the table with its rows, and
            // it is recreated below. A stored -1 or 2 keeps it.
            if (stored != -1 && stored != version) {
                database.execSQL("DROP TABLE IF EXISTS " + quote(table));
            }
            StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table))
                    .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (String column : columns) {
                create.append(", ").append(quote(column)).append(" TEXT");
            }
            create.append(')');
            // Produces, for example, CREATE TABLE IF NOT EXISTS "t" (_id INTEGER PRIMARY KEY
            // AUTOINCREMENT, "a" TEXT). On an existing table this does nothing, so the next step
            // adds any new columns.
            database.execSQL(create.toString());
            Set<String> existing = existingColumns(database, table);
            for (String column : columns) {
                // Columns are only added. A column removed from the interface stays in the table
                // until the version changes.
                if (!existing.contains(column)) {
                    database.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(column) + " TEXT");
                }
            }
            // INSERT OR REPLACE, keyed on the name primary key, overwrites the table's previous
            // version row.
            database.execSQL("INSERT OR REPLACE INTO " + TABLE_VERSIONS + " (name, version) VALUES (?, ?)",
                    new Object[]{table, version});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public Cursor doQueryDataAction(String sql) {
        return doQueryDataAction(sql, null);
    }

    public Cursor doQueryDataAction(String sql, String[] selectionArgs) {
        return getDatabase().rawQuery(sql, selectionArgs);
    }

    /**
     * 保存一行：有满足条件的行时更新它，否则插入
     *
     * @return 更新的行数，或插入行的 id（失败为 -1）
     */
    public long doSaveDataAction(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return doSaveDataAction(table, values, whereClause, whereArgs, true);
    }

    /**
     * @param isUnique true 时满足条件的行只保留一行（先更新，没有才插入）；false 时总是插入
     */
    public long doSaveDataAction(String table, ContentValues values, String whereClause, String[] whereArgs, boolean isUnique) {
        IDatabase database = getDatabase();
        // With isUnique and a non-null where clause, the method updates first and inserts only
        // when no row matched. The result is then either a row count or a new row id. Example: two
        // matching rows return 2; none returns the inserted id, or -1 on failure. A null where
        // clause always inserts, even when isUnique is true.
        if (isUnique && whereClause != null) {
            int updated = database.update(table, values, whereClause, whereArgs);
            if (updated > 0) {
                return updated;
            }
        }
        return database.insert(table, null, values);
    }

    public long doInsertDataAction(String table, ContentValues values) {
        return getDatabase().insert(table, null, values);
    }

    /**
     * @return 删除的行数
     */
    public int doDeleteDataAction(String table, String whereClause, String[] whereArgs) {
        return getDatabase().delete(table, whereClause, whereArgs);
    }

    /**
     * Runs the statement as given, with no bind arguments.
     */
    public void doExcuteUpdateSql(String sql) {
        getDatabase().execSQL(sql);
    }

    public void doExecuteSql(String sql, Object[] bindArgs) {
        getDatabase().execSQL(sql, bindArgs);
    }

    /**
     * Pair each call with onEndTransaction in a finally block. Only if onSetTransactionSuccessful
     * was called before it does the end commit; otherwise the work rolls back.
     */
    public void onBeginTransaction() {
        getDatabase().beginTransaction();
    }

    public void onSetTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public void onEndTransaction() {
        getDatabase().endTransaction();
    }
}
