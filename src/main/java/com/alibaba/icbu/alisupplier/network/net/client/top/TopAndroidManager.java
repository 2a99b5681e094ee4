/*
 * Stores TOP app key and secret pairs in the TOP_ANDROID table. The secret is encrypted with
 * SecurityManager on write and decrypted on each read. querySec looks up one key's secret,
 * queryOne returns the first stored pair, and replace writes a pair under its app key.
 */
package com.alibaba.icbu.alisupplier.network.net.client.top;

import android.util.Pair;

import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.network.net.client.SecurityManager;
import com.alibaba.icbu.alisupplier.network.net.client.top.model.TopAndroid;
import com.taobao.steelorm.dao.DBProvider;

import java.util.List;

public class TopAndroidManager {

    private DBProvider dbProvider = DBManager.getDBProvider();

    public String querySec(String appKey) {
        if (appKey == null) {
            return null;
        }
        // Looks up the single row whose APP_KEY equals appKey; when there is no row it returns
        // null without calling decrypt.
        TopAndroid topAndroid = dbProvider.queryForObject(TopAndroid.class, TopAndroid.Columns.APP_KEY + "=?", new String[]{appKey});
        return topAndroid != null ? SecurityManager.decrypt(topAndroid.getAppSec()) : null;
    }

    public Pair<String, String> queryOne() {
        Pair<String, String> ret = null;

        List<TopAndroid> topAndroids = dbProvider.queryForList(TopAndroid.class, null, null, null);
        // A null list and an empty list both mean nothing is stored, and in either case queryOne
        // returns null.
        TopAndroid topAndroid = topAndroids == null || topAndroids.size() == 0 ? null : topAndroids.get(0);

        if (topAndroid != null) {
            ret = new Pair<String, String>(topAndroid.getAppKey(), SecurityManager.decrypt(topAndroid.getAppSec()));
        }
        return ret;
    }

    public void replace(String appKey, String appSec) {
        if (appKey == null || appSec == null) return;
        TopAndroid topAndroid = new TopAndroid();
        topAndroid.setAppKey(appKey);
        topAndroid.setAppSec(SecurityManager.encrypt(appSec));
        // The delete clause is bound to the same app key as the new row, so the call targets that
        // key's existing rows.
        dbProvider.deleteInsertTx(TopAndroid.class, topAndroid, TopAndroid.Columns.APP_KEY + "=?", new String[]{topAndroid.getAppKey()});
    }
}
