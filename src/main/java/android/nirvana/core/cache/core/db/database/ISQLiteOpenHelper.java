/*
 * The builder gathers context, name, version and callback, and build returns the helper. Each
 * setter returns the builder for chaining. SQLiteOpenManager passes itself as the callback to hear
 * about configure, create and upgrade.
 */
package android.nirvana.core.cache.core.db.database;

import android.content.Context;

/**
 * 打开数据库的帮助类
 */
public interface ISQLiteOpenHelper {

    IDatabase getDatabase();

    /**
     * 数据库配置、创建、升级之后的回调
     */
    interface Callback {
        void onPostConfigure(IDatabase database);

        void onPostCreate(IDatabase database);

        void onPostUpgrade(IDatabase database, int oldVersion, int newVersion);
    }

    /**
     * 创建 {@link ISQLiteOpenHelper} 的构造器
     */
    interface Builder {
        Builder setCallback(Callback callback);

        Builder setContext(Context context);

        Builder setDatabaseName(String name);

        Builder setDatabaseVersion(int version);

        ISQLiteOpenHelper build();
    }
}
