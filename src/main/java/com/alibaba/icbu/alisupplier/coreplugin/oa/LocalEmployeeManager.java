/*
 * Tracks the current employee id for the foreground account and forwards per-plugin employee ids
 * to LocalPluginEmployeeDB. updateEmployee first sets the global id and then records the plugin
 * mapping. The global id is cached in a field and also stored in the global PriviVel preferences
 * under the foreground account's user id, so each account keeps its own value. getCurrentGlobalEmp
 * reloads the cache from that store whenever an account is in the foreground.
 */
package com.alibaba.icbu.alisupplier.coreplugin.oa;

import android.util.Log;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.preference.PriviVel;

public class LocalEmployeeManager {
    /**
     * In-memory copy of the last accepted or loaded employee id; it is 0 until one is set or read.
     */
    private long mCurrentGlobalEmp;
    private IAccountBehalf accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
    LocalPluginEmployeeDB localPluginEmployeeDB = new LocalPluginEmployeeDB();

    private LocalEmployeeManager() {

    }

    /**
     * The nested Inner holder creates the single instance the first time it is accessed.
     */
    public static LocalEmployeeManager getInstance() {
        return Inner.manager;
    }

    public void updateEmployee(String pluginId, long userId) {
        Log.d("panda", "updateEmployee=" + pluginId + "  " + userId);
        setCurrentGlobalEmp(userId);
        localPluginEmployeeDB.updatePluginUserId(pluginId, userId);
    }

    public long getPluginEmployee(String pluginId) {
        return localPluginEmployeeDB.getUserId(pluginId);
    }

    public void setCurrentGlobalEmp(long currentGlobalEmp) {
        Log.d("panda", "setCurrentGlobalEmp=" + currentGlobalEmp);
        // Zero and negative ids are ignored, including the 0 that a broadcast without an employee
        // extra supplies.
        if (currentGlobalEmp <= 0) {
            return;
        }

        if (currentGlobalEmp == mCurrentGlobalEmp) {
            return;
        }
        // The cache is updated before the account check, so with no foreground account the id is
        // kept only in memory.
        mCurrentGlobalEmp = currentGlobalEmp;

        IAccount currentFrontAccount = accountManager.getForeAccount();
        if (currentFrontAccount == null) {
            return;
        }

        // The key is the account user id as a decimal string; for example, user 42 stores its
        // value under "42".
        PriviVel.global().putLong(currentFrontAccount.getUserId() + "", mCurrentGlobalEmp);
    }

    public long getCurrentGlobalEmp() {
        IAccount currentFrontAccount = accountManager.getForeAccount();
        if (currentFrontAccount != null) {
            // Falls back to 0 when this account has nothing stored, and that 0 replaces any cached
            // id.
            mCurrentGlobalEmp = PriviVel.global().getLong(currentFrontAccount.getUserId() + "", 0L);
        }
        return mCurrentGlobalEmp;
    }


    static class Inner {
        static LocalEmployeeManager manager = new LocalEmployeeManager();
    }
}
