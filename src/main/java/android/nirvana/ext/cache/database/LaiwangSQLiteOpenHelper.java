package android.nirvana.ext.cache.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.nirvana.core.cache.core.db.database.AbstractSQLiteOpenHelperBuilder;
import android.nirvana.core.cache.core.db.database.AndroidSQLiteOpenHelper;
import android.nirvana.core.cache.core.db.database.ISQLiteOpenHelper;

/**
 * SQLite helper of the personal databases, which are opened with a password. No cipher engine for
 * SQLite is on the class path of this build, so the database file itself is plain SQLite; the
 * password is kept with the helper for the day such an engine is added.
 */
public class LaiwangSQLiteOpenHelper extends AndroidSQLiteOpenHelper {

    private final String mPassword;

    public LaiwangSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                                   String password) {
        super(context, name, factory, version);
        mPassword = password;
    }

    public String getPassword() {
        return mPassword;
    }

    /**
     * Builder of helpers for password protected databases.
     */
    public static class EncryptBuilder extends AbstractSQLiteOpenHelperBuilder {

        private String mPassword;

        public EncryptBuilder setPassword(String password) {
            mPassword = password;
            return this;
        }

        @Override
        public ISQLiteOpenHelper build() {
            LaiwangSQLiteOpenHelper helper = new LaiwangSQLiteOpenHelper(mContext, mDatabaseName, null,
                mDatabaseVersion, mPassword);
            helper.setCallback(mCallback);
            return helper;
        }
    }
}
