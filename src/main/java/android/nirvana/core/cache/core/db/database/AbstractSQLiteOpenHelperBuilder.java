/*
 * Collects the context, database name, version and lifecycle callback that a subclass's build()
 * turns into a helper; each setter returns the builder, so calls chain in any order.
 */
package android.nirvana.core.cache.core.db.database;

import android.content.Context;

public abstract class AbstractSQLiteOpenHelperBuilder implements ISQLiteOpenHelper.Builder {
    protected Context mContext;
    protected String mDatabaseName;
    /**
     * Stays 0 until setDatabaseVersion is called, and the SQLiteOpenHelper constructor rejects a
     * version below 1.
     */
    protected int mDatabaseVersion;
    protected ISQLiteOpenHelper.Callback mCallback;

    @Override
    public ISQLiteOpenHelper.Builder setCallback(ISQLiteOpenHelper.Callback callback) {
        this.mCallback = callback;
        return this;
    }

    @Override
    public ISQLiteOpenHelper.Builder setContext(Context context) {
        this.mContext = context;
        return this;
    }

    @Override
    public ISQLiteOpenHelper.Builder setDatabaseName(String name) {
        this.mDatabaseName = name;
        return this;
    }

    @Override
    public ISQLiteOpenHelper.Builder setDatabaseVersion(int version) {
        this.mDatabaseVersion = version;
        return this;
    }
}
