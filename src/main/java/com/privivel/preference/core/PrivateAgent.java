/*
 * Implements the agent operations against a KVStorage held inside the calling process, with one
 * database file per process instead of the shared provider. The storage is created lazily on first
 * use by double-checked locking, and its load from disk starts at that moment. Each operation
 * turns a key and module into a selection on KEY and MODULE, with DEF_MODULE used for a null
 * module, and it takes its URIs from KVEnv, so KVEnv.init must have run first or the call throws.
 */
package com.privivel.preference.core;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Process;

import com.privivel.preference.utils.KVLog;
import com.privivel.preference.utils.LargeValueException;

import java.util.List;

/**
 * <p>
 * 描述: 私有存储，按进程隔离进单独的数据库文件 kv-preference-pri:{进程后缀}.db 存储。
 * </p>
 */
public class PrivateAgent implements Agent {
    private static final String DB_PRE = "kv-preference-pri:";

    private volatile StorageWrapper storage;
    private Context context;
    /**
     * Maximum value length that put accepts; zero or negative turns the check off.
     */
    private int limitLength = -1;

    public PrivateAgent(Context context) {
        this.context = context;
    }

    /**
     * Finds this process among the running processes by pid and uses the second segment of its
     * name, split on colons, as the file suffix. Example: "com.a.b:push" gives
     * "kv-preference-pri:push.db", and "com.a.b" gives "kv-preference-pri:main.db". Returns null
     * if no entry matches or if the lookup throws.
     */
    private String getDBName() {
        try {
            int pid = Process.myPid();

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    // 进程的名字可能为 com.xxx.xxx:wechat
                    String[] raws = info.processName.split(":");

                    if (raws.length > 1) {
                        return DB_PRE + raws[1] + ".db";
                    } else {
                        return DB_PRE + "main.db";
                    }
                }
            }
        } catch (Exception e) {
            KVLog.e("getDBName failed, storage may not persist data.", e);
        }
        return null;
    }

    private StorageWrapper getStorage() {

        if (storage != null) {
            return storage;
        }

        synchronized (this) {
            if (storage == null) {
                // A null name is passed on as it is; SQLiteOpenHelper treats a null name as an
                // in-memory database, so the data then lasts only as long as this process.
                String dbName = getDBName();
                KVLog.d("create PrivateAgent: " + dbName);
                StorageWrapper created = new KVStorage(context, dbName);
                // onCreate starts the background load before the storage is published to other
                // threads.
                created.onCreate();
                storage = created;
            }
        }

        return storage;
    }

    @Override
    public boolean delete(String key, String module) {
        if (key == null) {
            return false;
        }
        String[] selectionArgs = new String[]{
                key,
                module == null ? KVMeta.DEF_MODULE : module
        };

        // Returns true once the delete has been requested, whether or not a row matched.
        getStorage().delete(KVEnv.URI().getSingleUri(), KVMeta.KEY + "=? and " + KVMeta.MODULE + "=?", selectionArgs);
        return true;
    }

    @Override
    public KVMeta get(String key, String module) {
        if (key == null) {
            return null;
        }
        String[] selectionArgs = new String[]{
                key,
                module == null ? KVMeta.DEF_MODULE : module
        };
        Cursor cursor = getStorage().query(KVEnv.URI().getSingleUri(), null, KVMeta.KEY + "=? and " + KVMeta.MODULE + "=?", selectionArgs, null);
        return KVMeta.from(cursor);
    }

    @Override
    public List<KVMeta> getList(String module) {
        String[] selectionArgs = new String[]{
                module == null ? KVMeta.DEF_MODULE : module
        };
        Cursor cursor = getStorage().query(KVEnv.URI().getListUri(), null, KVMeta.MODULE + "=?", selectionArgs, null);
        return KVMeta.listFrom(cursor);
    }

    @Override
    public boolean put(KVMeta kvMeta) {
        if (limitLength > 0 && kvMeta.value != null && kvMeta.value.length() > limitLength){
            throw new LargeValueException(limitLength);
        }
        // A non-null result only means the insert was accepted; the disk write runs later on the
        // storage's worker thread.
        return getStorage().insert(KVEnv.URI().getSingleUri(), kvMeta.toInsertContentValues()) != null;
    }

    @Override
    public void delete(String module) {
        String[] selectionArgs = new String[]{
                module == null ? KVMeta.DEF_MODULE : module
        };
        getStorage().delete(KVEnv.URI().getListUri(), KVMeta.MODULE + "=?", selectionArgs);
    }

    @Override
    public boolean contains(String key, String module) {
        // Performs a full get, so each check runs the same query as a read.
        return get(key, module) != null;
    }

    @Override
    public void deleteAll() {
        // A null selection on the single URI removes every row, across all modules.
        getStorage().delete(KVEnv.URI().getSingleUri(), null, null);
    }

    @Override
    public int getLimitLength() {
        return limitLength;
    }

    @Override
    public void setValueLimitLength(int value) {
        this.limitLength = value;
    }
}
