/*
 * Implements the agent operations by sending them through the ContentResolver to the provider
 * whose authority KVEnv holds, so every process that uses this agent reads and writes the same
 * stored data. Each operation maps a key and module to a selection on KEY and MODULE, with
 * DEF_MODULE used for a null module. KVEnv.init must have run in the calling process, or the URI
 * lookups throw.
 */
package com.privivel.preference.core;

import android.content.Context;
import android.database.Cursor;

import com.privivel.preference.utils.LargeValueException;

import java.util.List;

/**
 * <p>
 * 描述: 存储为全进程共享存储。
 * </p>
 */
public class SharedAgent implements Agent {
    private Context context;
    /**
     * Maximum value length that put checks; zero or negative means no limit. It is kept per agent
     * instance, not by the provider.
     */
    private int limitLength = -1;

    public SharedAgent(Context context) {
        this.context = context;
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

        context.getContentResolver().delete(KVEnv.URI().getSingleUri(), KVMeta.KEY + "=? and " + KVMeta.MODULE + "=?", selectionArgs);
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
        // A null cursor from the resolver makes from return null as well.
        Cursor cursor = context.getContentResolver().query(KVEnv.URI().getSingleUri(), null, KVMeta.KEY + "=? and " + KVMeta.MODULE + "=?", selectionArgs, null);
        return KVMeta.from(cursor);
    }

    @Override
    public List<KVMeta> getList(String module) {
        String[] selectionArgs = new String[]{
                module == null ? KVMeta.DEF_MODULE : module
        };
        Cursor cursor = context.getContentResolver().query(KVEnv.URI().getListUri(), null, KVMeta.MODULE + "=?", selectionArgs, null);
        return KVMeta.listFrom(cursor);
    }

    @Override
    public boolean put(KVMeta kvMeta) {
        // Example: with a limit of 10, an 11-character value throws LargeValueException before
        // anything is sent.
        if (limitLength > 0 && kvMeta.value != null && kvMeta.value.length() > limitLength){
            throw new LargeValueException(limitLength);
        }
        // The provider's insert hands back the request URI, so this is true whenever the call
        // reaches the provider.
        return context.getContentResolver().insert(KVEnv.URI().getSingleUri(), kvMeta.toInsertContentValues()) != null;
    }

    @Override
    public void delete(String module) {
        String[] selectionArgs = new String[]{
                module == null ? KVMeta.DEF_MODULE : module
        };
        context.getContentResolver().delete(KVEnv.URI().getListUri(), KVMeta.MODULE + "=?", selectionArgs);
    }

    @Override
    public boolean contains(String key, String module) {
        return get(key, module) != null;
    }

    @Override
    public void deleteAll() {
        // A null selection on the single URI asks the provider to remove every row in every
        // module.
        context.getContentResolver().delete(KVEnv.URI().getSingleUri(), null, null);
    }

    @Override
    public int getLimitLength() {
        return limitLength;
    }

    @Override
    public void setValueLimitLength(int value) {
        limitLength = value;
    }
}
