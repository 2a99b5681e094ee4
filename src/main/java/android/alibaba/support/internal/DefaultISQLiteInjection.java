/*
 * Supplies the two SQLite open-helper builders: an encrypted builder for personal data and a plain
 * Android builder. Each is created on first request and then reused.
 */
package android.alibaba.support.internal;

import android.alibaba.support.injection.ISQLiteInjection;
import android.nirvana.core.cache.core.db.database.AndroidSQLiteOpenHelper;
import android.nirvana.core.cache.core.db.database.ISQLiteOpenHelper;
import android.nirvana.ext.cache.database.LaiwangSQLiteOpenHelper;

public class DefaultISQLiteInjection implements ISQLiteInjection{

    protected ISQLiteOpenHelper.Builder mPersonalSQLiteOpenHelperBuilder;
    protected ISQLiteOpenHelper.Builder mSQLiteOpenHelperBuilder;

    @Override
    public ISQLiteOpenHelper.Builder getPersonalSQLiteOpenHelperBuilder() {
        // The encrypted builder's password is read once from the security storage under a fixed
        // key. Later calls return the same builder and the same password.
        if (mPersonalSQLiteOpenHelperBuilder == null) {
            // fully qualified to avoid clashing with java.lang.SecurityManager
            mPersonalSQLiteOpenHelperBuilder =
                    new LaiwangSQLiteOpenHelper.EncryptBuilder()
                            .setPassword(android.alibaba.support.security.SecurityManager.getInstance()
                                    .createSecurityStorageTool().getData("_74147"));
        }

        return mPersonalSQLiteOpenHelperBuilder;
    }


    @Override
    public ISQLiteOpenHelper.Builder getSQLiteOpenHelperBuilder() {
        // A subclass that assigns either protected field before the first call skips the default
        // creation, because only null triggers it.
        if (mSQLiteOpenHelperBuilder == null) {
            mSQLiteOpenHelperBuilder =
                    new AndroidSQLiteOpenHelper.AndroidBuilder();
        }

        return mSQLiteOpenHelperBuilder;
    }

}
