/*
 * Per-plugin employee storage used by LocalEmployeeManager. The constructor gets the shared
 * database provider from DBManager and the account behalf service once. The singleton manager's
 * lookups and updates then go through this single object.
 */
package com.alibaba.icbu.alisupplier.coreplugin.oa;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreplugin.entity.PluginEmployeeEntity;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.taobao.steelorm.dao.DBProvider;

import java.util.List;

public class LocalPluginEmployeeDB {
    private DBProvider daldafenDAO;
    private IAccountBehalf accountManager;

    public LocalPluginEmployeeDB() {
        this.daldafenDAO = DBManager.getDBProvider();
        accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
    }


    private List<PluginEmployeeEntity> getPluginDataFromeDB() {
        return null;
    }


    public long getUserId(String pluginId) {
        return -1;
    }

    public void updatePluginUserId(String pluginId, long userId) {
    }

}
