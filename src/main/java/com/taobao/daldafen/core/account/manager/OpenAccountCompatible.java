/*
 * Tracks the sub account (shop) chosen for the fore account, stored in PriviVel under
 * CURRENT_USER_ID_KEY for each fore account long nick. It resolves the workbench account and shop
 * from EmployeeManager and EmployeeAssetManager. In the enterprise-login checks, every path
 * returns true when ConfigManager.isEnterpriseLogin() is false. A saved id of 0 or less means
 * "none chosen".
 */
package com.taobao.daldafen.core.account.manager;

import android.util.Pair;

import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Employee;
import com.alibaba.icbu.alisupplier.coreapi.account.model.EmployeeAsset;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

/**
 * Stores the selected sub account id in PriviVel, one value per fore account long nick.
 */
public class OpenAccountCompatible {
    /**
     * 当前选中的子账户id在OpenKV中的key
     */
    public static final String CURRENT_USER_ID_KEY = "key_current_user_id";

    static {
        ReportUtil.by(-250316304);
    }

    /**
     * 当前账号上是否有店铺
     */
    public final static boolean hasShop() {
        // Logins that are not enterprise logins count as always having a shop.
        if (!ConfigManager.isEnterpriseLogin()) {
            return true;
        }
        List<EmployeeAsset> assets = EmployeeAssetManager.getInstance().queryHasShopEmployeeAssets();

        if (assets != null && assets.size() != 0) {
            return true;
        }
        return false;
    }

    /*
    * 检查并且确保默认店铺已经选中，未选中返回false
    *
    * */
    public final static boolean ensureDefaultShop() {
        if (!ConfigManager.isEnterpriseLogin()) {
            return true;
        }

        long userId = PriviVel.account(AccountManager.getInstance().getForeAccountLongNick()).getLong(CURRENT_USER_ID_KEY, 0L);
        // Nothing saved: exactly one shop asset is saved as the choice, and the method returns
        // true. Several shop assets return false so the user can pick. None, or a null list,
        // returns true.
        if (userId <= 0) {
            //没有保存，但只有一个子账号
            List<EmployeeAsset> assets = EmployeeAssetManager.getInstance().queryHasShopEmployeeAssets();
            if (assets != null) {
                if (assets.size() == 1) {
                    setDefaultShop(assets.get(0).getUserId());
                } else if (assets.size() > 1) {
                    return false;
                }
            }
        } else {
            //是否存在于当前的子账号列表中
            Account account = AccountManager.getInstance().getAccount(userId);
            // A saved id that is unknown or not an open sub account is reset to 0, and the method
            // returns false.
            if (account == null || !account.isOpenAccountSub()) {
                setDefaultShop(0L);
                return false;
            }
        }
        return true;
    }

    /**
     * 设置当前的默认店铺
     *
     * @param userId
     */
    public static void setDefaultShop(long userId) {
        PriviVel.account(AccountManager.getInstance().getForeAccountLongNick()).putLong(CURRENT_USER_ID_KEY, userId);
    }

    /**
     * 获取当前的子账户Id
     */
    public static long getCurrentUserId() {
        long userId = PriviVel.account(AccountManager.getInstance().getForeAccountLongNick()).getLong(CURRENT_USER_ID_KEY, 0L);

        // Fallback order: saved id, then the user id of the only asset (the count uses all assets,
        // not just shop ones), then the default employee id, and finally 0.
        if (userId <= 0) {
            List<EmployeeAsset> assets = EmployeeAssetManager.getInstance().queryEmployeeAssets();
            if (assets != null && assets.size() == 1) {
                return assets.get(0).getUserId();
            }
        }
        if (userId > 0) {
            return userId;
        } else {
            Employee employee =
                    EmployeeManager.getInstance().getEmployee(AccountManager.getInstance().getForeAccountLongNick());
            if (employee != null) {
                return employee.getEmployeeId();
            }
        }
        return userId;
    }

    /**
     * 获取当前的工作台账户：企业账号返回工作台userId对应的账户，否则返回前台账户
     */
    public static Account getCurrentAccount() {
        if (AccountManager.getInstance().isEnterprise()) {
            long currentUserId = getCurrentWorkBenchUserId();
            return AccountManager.getInstance().getAccount(currentUserId);
        } else {
            return AccountManager.getInstance().getForeAccount();
        }
    }

    /**
     * 获取工作台的userId：有默认员工时返回员工id，否则返回前台账号id
     *
     * @return id
     */
    public static long getCurrentWorkBenchUserId() {
        // Resolves the default employee of the fore long nick through EmployeeManager.getEmployee,
        // which prefers the enterpriseDefault employee.
        String foreLongNick = AccountManager.getInstance().getForeAccountLongNick();
        Employee employee =
                EmployeeManager.getInstance().getEmployee(foreLongNick);
        if (employee != null) {
            return employee.getEmployeeId();
        } else {
            return AccountManager.getInstance().getForeAccountUserId();
        }
    }


    /**
     * 当前使用店铺的名称
     * 第二项 false 表示当前使用的是子账号，true 表示当前使用的是主账号
     */
    public static Pair<String, String> getCurrentShopInfo() {
        long currentWorkBenchUserId = OpenAccountCompatible.getCurrentWorkBenchUserId();
        String foreAccountLongNick = AccountManager.getInstance().getForeAccountLongNick();
        Employee employee =
                EmployeeManager.getInstance().getEmployee(foreAccountLongNick);
        List<EmployeeAsset> employeeAssets = EmployeeAssetManager.getInstance().queryEmployeeAssets();
        if (employeeAssets != null) {
            for (EmployeeAsset asset : employeeAssets) {
                // A workbench id equal to an asset's account id means a sub account is in use, so
                // that asset's shop name is returned with "false".
                if (currentWorkBenchUserId == asset.getAccountId()) {//子账号
                    return new Pair<>(asset.getShopName(), "false");
                }
            }
        }
        if (employee != null) {
            // With no matching asset, the enterprise name is returned, or the fore long nick when
            // there is no employee.
            return new Pair<>(employee.getEnterpriseName(), "true");
        }
        //主账号
        return new Pair<>(AccountManager.getInstance().getForeAccountLongNick(), "true");
    }
}
