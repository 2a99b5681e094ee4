/*
 * Holds the DBProvider obtained from DBManager once at construction. insertData returns -1 for
 * null input; otherwise it returns the provider's insert result narrowed to int.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.healthkit;

import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.steelorm.dao.DBProvider;

class HealthDataManager {

    private static final String sTAG = "HealthDataManager";

    private DBProvider mDBProvider;

    HealthDataManager() {
        mDBProvider = DBManager.getDBProvider();
    }

    int insertData(HealthDataEntity data) {
        if (data == null) {
            LogUtil.d(sTAG, "insert data failed ... data is null");
            return -1;
        }

        return (int) mDBProvider.insert(data);
    }
}
