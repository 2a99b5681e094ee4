/*
 * Wraps the platform SQLite helper so that one SQLiteDatabase connection is cached and handed out,
 * and exposes it through an IDatabase wrapper that serializes writes. The lifecycle hooks record
 * the connection the platform is working on and forward the wrapper to an optional Callback.
 * getReadableDatabase and getWritableDatabase return the cached connection while it is usable and
 * otherwise fall back to the platform; only the writable path stores the new connection. The
 * wrapper is created lazily and fetches the connection from the helper on every call, so it
 * follows any reopen. mInstanceLocker guards the cached connection and mDatabaseLocker guards the
 * wrapper's creation.
 */
package android.nirvana.core.cache.core.db.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.nirvana.monitor.DatabaseMonitor;
import android.text.TextUtils;

public class AndroidSQLiteOpenHelper extends SQLiteOpenHelper implements ISQLiteOpenHelper {
    private final Object mInstanceLocker = new Object();
    private final Object mDatabaseLocker = new Object();
    /**
     * The connection handed out by the getters; it is set from the lifecycle hooks and after each
     * platform open in getWritableDatabase, and nothing here sets it back to null.
     */
    private SQLiteDatabase mCurrentDatabase;
    /**
     * Single wrapper returned by getDatabase, built on first use over this helper.
     */
    private IDatabase mDatabase;
    /**
     * Optional; when null the hooks skip their notifications. It must be set before the first
     * open, because the hooks run inside the platform's first getReadableDatabase or
     * getWritableDatabase call.
     */
    private Callback mCallback;

    public AndroidSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    // Without forceSet the database is only stored when none is set yet.
    private IDatabase setCurrentDatabase(SQLiteDatabase db, boolean forceSet) {
        synchronized (mInstanceLocker) {
            if (forceSet) {
                mCurrentDatabase = db;
            } else if (null == mCurrentDatabase) {
                mCurrentDatabase = db;
            }
        }
        // Returns the shared wrapper rather than db, so callbacks receive the same IDatabase that
        // getDatabase hands out.
        return getDatabase();
    }

    @Override
    public IDatabase getDatabase() {
        // Without the lock, two threads racing on first use could each build a wrapper and end up
        // holding different instances.
        synchronized (mDatabaseLocker) {
            if (null == mDatabase) {
                mDatabase = new AndroidDatabase(this);
            }
        }
        return mDatabase;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        synchronized (mInstanceLocker) {
            SQLiteDatabase db;
            // An open cached connection is reused even if it was opened writable; otherwise the
            // platform opens one, and that result is not cached here, unlike the writable path.
            if (null != mCurrentDatabase) {
                if (mCurrentDatabase.isOpen()) {
                    db = mCurrentDatabase;
                } else {
                    db = super.getReadableDatabase();
                }
            } else {
                db = super.getReadableDatabase();
            }
            return db;
        }
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // The platform open runs the lifecycle hooks on this same thread, and they re-enter
        // mInstanceLocker through setCurrentDatabase; Java monitors are reentrant, so this does
        // not block.
        synchronized (mInstanceLocker) {
            SQLiteDatabase db;
            if (null != mCurrentDatabase) {
                // A closed or read-only cached connection cannot take writes, so the platform is
                // asked for a writable one, which then replaces the cache.
                if (mCurrentDatabase.isOpen() && !mCurrentDatabase.isReadOnly()) {
                    db = mCurrentDatabase;
                } else {
                    db = super.getWritableDatabase();
                    mCurrentDatabase = db;
                }
            } else {
                db = super.getWritableDatabase();
                mCurrentDatabase = db;
            }
            return db;
        }
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // Write-ahead logging is switched on during configuration inside a transaction on db; any
        // exception is printed and swallowed, so configuration and the callback still run.
        try {
            db.beginTransaction();
            try {
                setWriteAheadLoggingEnabled(true);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onConfigure(db);
        // Without forcing, a connection cached earlier is kept; db is stored only when nothing is
        // cached yet.
        final IDatabase database = setCurrentDatabase(db, false);
        if (null != mCallback) {
            mCallback.onPostConfigure(database);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Forced, so the connection being created replaces any cached one before onPostCreate runs
        // against it.
        final IDatabase database = setCurrentDatabase(db, true);
        if (null != mCallback) {
            mCallback.onPostCreate(database);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Stores db only if nothing is cached; unlike the other hooks it notifies no callback.
        setCurrentDatabase(db, false);
        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Forced like onCreate, so onPostUpgrade gets the wrapper over the connection being
        // upgraded plus both versions, e.g. 2 and 3 when a version-3 helper opens a version-2
        // file.
        final IDatabase database = setCurrentDatabase(db, true);
        if (null != mCallback) {
            mCallback.onPostUpgrade(database, oldVersion, newVersion);
        }
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public static class AndroidBuilder extends AbstractSQLiteOpenHelperBuilder {

        @Override
        public ISQLiteOpenHelper build() {
            // A null cursor factory makes the platform use its default cursors; name and version
            // come straight from the builder fields, so a version left at 0 fails in this
            // constructor.
            final AndroidSQLiteOpenHelper helper = new AndroidSQLiteOpenHelper(mContext, mDatabaseName, null, mDatabaseVersion);
            helper.setCallback(mCallback);
            return helper;
        }
    }

    /**
     * Implements IDatabase by forwarding each call to the helper's connection, fetched anew for
     * every call; reads use the readable path, while writes and transaction calls use the writable
     * one.
     */
    public static class AndroidDatabase implements IDatabase {
        private DatabaseMonitor mDatabaseMonitor;
        /**
         * Typed as the platform helper; when it is an AndroidSQLiteOpenHelper, the overridden
         * getters supply the cached connection.
         */
        private SQLiteOpenHelper mHelper;
        /**
         * The class object is shared by every instance, so writes from all AndroidDatabase
         * wrappers in the process are serialized, except writes inside the calling thread's own
         * transaction. Reads and transaction calls take no lock.
         */
        private final static Object sWriteLocker = AndroidDatabase.class;

        /**
         * A thread inside its own transaction already holds the database connection, so waiting
         * for sWriteLocker there could deadlock with a thread that holds it and waits for the
         * connection; such a write takes no shared lock.
         */
        private Object writeLocker() {
            return getWritableDatabase().inTransaction() ? new Object() : sWriteLocker;
        }

        public AndroidDatabase(SQLiteOpenHelper helper) {
            this.mHelper = helper;
            // The monitor exists only if the global flag was on at construction; the transaction
            // methods check both the flag and the field.
            if (DatabaseMonitor.ENABLE_MONITOR) {
                mDatabaseMonitor = new DatabaseMonitor("Android");
                mDatabaseMonitor.initBlockMonitor();
            }
        }

        @Override
        public void beginTransaction() {
            // The current thread is handed to the monitor before the platform transaction begins,
            // and endTransaction hands it over again before ending, so begin and end must be
            // paired on the same thread.
            if (DatabaseMonitor.ENABLE_MONITOR) {
                if (null != mDatabaseMonitor) {
                    mDatabaseMonitor.startMonitor(Thread.currentThread());
                }
            }
            getWritableDatabase().beginTransaction();
        }

        @Override
        public int delete(String table, String whereClause, String[] whereArgs) {
            // The lock object is chosen once, before the write, from whether this thread is inside
            // a transaction at that moment.
            synchronized (writeLocker()) {
                return getWritableDatabase().delete(table, whereClause, whereArgs);
            }
        }

        @Override
        public void enableWriteAheadLogging() {
            try {
                // Failures are printed and swallowed, so callers get no sign that logging stayed
                // off.
                getWritableDatabase().enableWriteAheadLogging();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void endTransaction() {
            if (DatabaseMonitor.ENABLE_MONITOR) {
                if (null != mDatabaseMonitor) {
                    mDatabaseMonitor.stopMonitor(Thread.currentThread());
                }
            }
            getWritableDatabase().endTransaction();
        }

        @Override
        public void execSQL(String sql) throws SQLException {
            synchronized (writeLocker()) {
                getWritableDatabase().execSQL(sql);
            }
        }

        @Override
        public long insert(String table, String nullColumnHack, ContentValues values) {
            synchronized (writeLocker()) {
                return getWritableDatabase().insert(table, nullColumnHack, values);
            }
        }

        @Override
        public long insertOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException {
            synchronized (writeLocker()) {
                return getWritableDatabase().insertOrThrow(table, nullColumnHack, values);
            }
        }

        @Override
        public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
            synchronized (writeLocker()) {
                return getWritableDatabase().insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
            }
        }

        @Override
        public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
            // Reads take no lock, so they can run while another thread holds sWriteLocker.
            return getReadableDatabase().query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        }

        @Override
        public Cursor rawQuery(String sql, String[] selectionArgs) {
            return getReadableDatabase().rawQuery(sql, selectionArgs);
        }

        @Override
        public long replace(String table, String nullColumnHack, ContentValues values) {
            synchronized (writeLocker()) {
                return getWritableDatabase().replace(table, nullColumnHack, values);
            }
        }

        @Override
        public long replaceOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException {
            synchronized (writeLocker()) {
                return getWritableDatabase().replaceOrThrow(table, nullColumnHack, values);
            }
        }

        @Override
        public void setTransactionSuccessful() {
            // Marks the transaction begun on this thread to commit; endTransaction still has to be
            // called afterwards.
            getWritableDatabase().setTransactionSuccessful();
        }

        @Override
        public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
            synchronized (writeLocker()) {
                return getWritableDatabase().update(table, values, whereClause, whereArgs);
            }
        }

        @Override
        public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
            synchronized (writeLocker()) {
                return getWritableDatabase().updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
            }
        }

        @Override
        public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
            return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        }

        @Override
        public void execSQL(String sql, Object[] bindArgs) throws SQLException {
            synchronized (writeLocker()) {
                getWritableDatabase().execSQL(sql, bindArgs);
            }
        }

        @Override
        public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
            return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        }

        // The extra where clause is appended to the query's WHERE part when not empty.
        @Override
        public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit, String where) {
            final SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
            sqLiteQueryBuilder.setTables(table);
            // For example, where "deleted = 0" with selection "id = ?" gives the platform a WHERE
            // of the form (deleted = 0) AND (id = ?).
            if (!TextUtils.isEmpty(where)) {
                sqLiteQueryBuilder.appendWhere(where);
            }
            return sqLiteQueryBuilder.query(getReadableDatabase(), columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        }

        @Override
        public String getPath() {
            // Goes through the readable path, so it opens the database if it is not open yet.
            return getReadableDatabase().getPath();
        }

        public SQLiteDatabase getReadableDatabase() {
            // Asks the helper every time instead of keeping a reference, so a connection the
            // helper replaced is picked up on the next call.
            final SQLiteDatabase db = mHelper.getReadableDatabase();
            return db;
        }

        public SQLiteDatabase getWritableDatabase() {
            final SQLiteDatabase db = mHelper.getWritableDatabase();
            return db;
        }

        @Override
        public boolean inTransaction() {
            // The platform answers this for the calling thread only.
            return getWritableDatabase().inTransaction();
        }

        @Override
        public boolean isDbLockedByCurrentThread() {
            return getWritableDatabase().isDbLockedByCurrentThread();
        }

        @Override
        public boolean isDbLockedByOtherThreads() {
            return getWritableDatabase().isDbLockedByOtherThreads();
        }

        @Override
        public boolean isOpen() {
            return getWritableDatabase().isOpen();
        }

        @Override
        public boolean isReadOnly() {
            return getWritableDatabase().isReadOnly();
        }

        @Override
        public boolean needUpgrade(int newVersion) {
            // True when newVersion is greater than the version stored in the file, e.g. 3 against
            // a stored 2.
            return getReadableDatabase().needUpgrade(newVersion);
        }
    }
}
