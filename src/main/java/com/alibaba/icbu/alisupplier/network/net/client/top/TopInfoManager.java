/*
 * Persists the TOP app key recorded for each account in the TOP_INFO table. It offers one lookup
 * by account id and two ways to write the pair.
 */
package com.alibaba.icbu.alisupplier.network.net.client.top;

import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.network.net.client.top.model.TopInfo;
import com.taobao.steelorm.dao.DBProvider;

public class TopInfoManager {
    private DBProvider dbProvider = DBManager.getDBProvider();

    String queryTopAppKey(String accountId) {
        if (accountId == null) {
            return null;
        }
        // Reads the row whose ACCOUNT_ID matches; when there is no row, the result is null.
        TopInfo topInfo = dbProvider.queryForObject(TopInfo.class, TopInfo.Columns.ACCOUNT_ID + "=?", new String[]{accountId});
        return topInfo != null ? topInfo.getTopAppKey() : null;
    }

    public void replace(TopInfo topInfo) {
        // A row lacking either the app key or the account id is dropped silently and not written.
        if (topInfo == null || topInfo.getTopAppKey() == null || topInfo.getAccountId() == null) {
            return;
        }
        // Both overloads bind the delete clause to the account id, so each write targets that
        // account's existing row.
        dbProvider.deleteInsertTx(TopInfo.class, topInfo, TopInfo.Columns.ACCOUNT_ID + "=?", new String[]{topInfo.getAccountId()});
    }

    public void replace(String accountId, String topAppKey) {
        if (accountId == null || topAppKey == null) {
            return;
        }
        TopInfo topInfo = new TopInfo();
        topInfo.setAccountId(accountId);
        topInfo.setTopAppKey(topAppKey);

        dbProvider.deleteInsertTx(TopInfo.class, topInfo, TopInfo.Columns.ACCOUNT_ID + "=?", new String[]{accountId});
    }
}
