package android.alibaba.support.injection;

import android.nirvana.core.cache.core.db.database.ISQLiteOpenHelper;

/**
 * Supplies the builders of the SQLite helpers the support module opens its databases with: one for
 * the personal (per-account, password protected) databases and one for the shared ones.
 */
public interface ISQLiteInjection {

    ISQLiteOpenHelper.Builder getPersonalSQLiteOpenHelperBuilder();

    ISQLiteOpenHelper.Builder getSQLiteOpenHelperBuilder();
}
