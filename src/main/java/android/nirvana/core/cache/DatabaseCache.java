/*
 * Keeps one shared instance that passes table-class declarations to the shared SQLite manager and,
 * when it exists, to the personal one. initContext sets up the shared database.
 * initPersonalContext sets up the personal database and then replays every declaration recorded so
 * far, so declarations made before the personal database existed still reach it.
 * declareColumnsClass applies a declaration to the managers available at that moment and records
 * it for that replay.
 */
package android.nirvana.core.cache;

import android.content.Context;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.nirvana.core.cache.core.db.SQLiteOpenManagerPersonal;
import android.nirvana.core.cache.core.db.database.ISQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseCache {

    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly
     * constructed instance to another thread.
     */
    private static volatile DatabaseCache sSingleton;
    private static final byte[] LOCK = new byte[1];

    /**
     * Every accepted declaration, in call order. Both declareColumnsClass and initPersonalContext
     * lock on this list itself before touching it.
     */
    private final List<ApiTableClazzDeclare> mListToDeclare;
    {
        mListToDeclare = new ArrayList<>();
    }

    /**
     * 获取单例类
     *
     * @return 单例类
     */
    public static DatabaseCache getInstance() {
        if (sSingleton == null) {
            synchronized (LOCK) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited.
                if (sSingleton == null) {
                    sSingleton = new DatabaseCache();
                }
            }
        }
        return sSingleton;
    }

    /**
     * 添加表结构定义回调, 注意某些情况下本方法执行会相对比较耗时, 建议在子线程中调用.
     *
     * @param declare 回调
     */
    public void declareColumnsClass(final ApiTableClazzDeclare declare) {
        if (declare == null) {
            return;
        }
        ArrayList clazzList = declare.getTableClazzDeclare();
        // A null or empty declaration returns before being recorded, so initPersonalContext never
        // replays it.
        if (clazzList == null || clazzList.isEmpty()) {
            return;
        }
        SQLiteOpenManager.getInstance().onCreateOrUpdateDatabaseTables(clazzList);
        // When this is null the declaration is still recorded below, and initPersonalContext
        // applies it later.
        SQLiteOpenManager personalManager = SQLiteOpenManagerPersonal.getInstance();
        if (personalManager != null) {
            personalManager.onCreateOrUpdateDatabaseTables(clazzList);
        }
        synchronized (mListToDeclare) {
            mListToDeclare.add(declare);
        }
    }

    /**
     * 初始化共享数据库
     *
     * @param builder 可设置一些Builder属性
     */
    public void initContext(Context context, ISQLiteOpenHelper.Builder builder) {
        // Falls back to the database name "db_cache.db" and version 99.
        initContext(context, "db_cache.db", 99, builder);
    }

    /**
     * 初始化个人独有的数据库
     *
     * @param context 上下文
     * @param name    存放在本地数据库名
     * @param version 数据库版本
     * @param builder 可设置一些Builder属性
     */
    public void initPersonalContext(
            final Context context, final String name, final int version, ISQLiteOpenHelper.Builder builder) {
        SQLiteOpenManagerPersonal.initContext(context, name, version, builder);
        SQLiteOpenManager manager = SQLiteOpenManagerPersonal.getInstance();
        if (manager != null) {
            List<ApiTableClazzDeclare> list;
            synchronized (mListToDeclare) {
                // Copies the list under the lock, so the slow table creation below runs without
                // holding it.
                list = new ArrayList<>(mListToDeclare);
            }
            for (ApiTableClazzDeclare declare : list) {
                manager.onCreateOrUpdateDatabaseTables(declare.getTableClazzDeclare());
            }
        }
    }

    /**
     * 初始化库
     *
     * @param context 上下文
     * @param name    存放在本地数据库名
     * @param version 数据库版本
     * @param builder 可设置一些Builder属性
     */
    public void initContext(
            final Context context, final String name, final int version, ISQLiteOpenHelper.Builder builder) {
        SQLiteOpenManager.initContext(context, name, version, builder);
    }
}
