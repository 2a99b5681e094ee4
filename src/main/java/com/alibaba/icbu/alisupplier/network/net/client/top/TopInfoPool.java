/*
 * Puts an in-memory account-to-app-key map in front of TopInfoManager, with both guarded by this
 * object's monitor.
 */
package com.alibaba.icbu.alisupplier.network.net.client.top;

import androidx.collection.ArrayMap;

public class TopInfoPool {

    private TopInfoManager topInfoManager;

    /**
     * Entries are only added or overwritten here, so a cached key stays until save replaces it.
     */
    private final ArrayMap<String, String> accountAppKey;

    public TopInfoPool() {
        topInfoManager = new TopInfoManager();
        accountAppKey = new ArrayMap<>(3);
    }

    /**
     * 获取账号在Top登录的AppKey，先查缓存，再查数据库
     */
    public synchronized String getAppKey(String accountId) {
        if (accountId == null) {
            return null;
        }
        String topAppKey = accountAppKey.get(accountId);
        if (topAppKey != null) {
            return topAppKey;
        }

        topAppKey = topInfoManager.queryTopAppKey(accountId);

        // Only keys that are found get cached, so an account with no stored key is queried again
        // on every call.
        if (topAppKey != null) {
            accountAppKey.put(accountId, topAppKey);
        }

        return topAppKey;
    }

    public synchronized void save(String accountId, String topAppKey) {
        if (accountId == null || topAppKey == null) {
            return;
        }
        // The cache is updated before the database write, and both happen under the same lock.
        accountAppKey.put(accountId, topAppKey);
        topInfoManager.replace(accountId, topAppKey);
    }
}
