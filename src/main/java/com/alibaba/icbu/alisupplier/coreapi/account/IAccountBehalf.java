/*
 * Service contract for finding, updating and logging out accounts. Lookups go by user id, long
 * nick, nick or ali id, and it tracks the foreground account and the current workbench account.
 * Field changes are written back with ContentValues, and it manages employee assets and the
 * default shop. Its cookie conversions and international-account checks mirror the static helpers
 * in AccountHelper, which cross-reference them.
 */
package com.alibaba.icbu.alisupplier.coreapi.account;

import android.content.ContentValues;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Employee;
import com.alibaba.icbu.alisupplier.coreapi.account.model.EmployeeAsset;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface IAccountBehalf {

    IAccount getAccount(long userId);

    IAccount getAccount(String longNick);

    IAccount getAccountByNick(String nick);

    IAccount getForeAccount();

    IAccount getCurrentWorkbenchAccount();

    IAccount checkTheForeAccount(long userId);

    IAccount checkTheForeAccount(IAccount account);

    IAccount checkTheForeAccountAndBehalf(long userId, Map<String, String> headers);

    IAccount checkTheForeAccountAndBehalf(IAccount account, Map<String, String> headers);

    IAccount getAccountByAliId(String aliId);

    @Deprecated
    IAccount getCurrentAccount();

    /**
     * Returns the concrete Account type, not IAccount, unlike the lookups above.
     */
    Account getOnlineAccount(String longNick);

    IAccount getCurrentAccountNoLock();

    Collection<Account> getCacheOnlineAccounts();

    long getCurrentWorkBenchUserId();

    long getForeAccountUserId();

    String getForeAccountLongNick();

    String getForeAccountNick();

    String getAccountLongNick(long userId);

    String getLongNickByUserId(long userId);

    long getUserIdByLongNick(String longNick);

    boolean isForeAccount(IAccount account);

    boolean isOnline(String longNick);

    /**
     * AccountHelper offers the same check statically as a "enaliint" prefix test on the long nick.
     */
    boolean isIcbuAccount(String longNick);

    boolean isIcbuAccount(IAccount account);

    void logout(String longNick);

    Object checkTheAccessToken(Object session, long userId);

    int update(String longNick, ContentValues contentValues);

    /**
     * Varargs, so it can be called with none, one or several status values.
     */
    List<Account> queryAccountList(int... status);

    List<Account> queryAllAccount();

    List<Account> queryLoginedList();

    /**
     * The AccountHelper DOMAIN_MASK_* constants are distinct bits (0, 1, 2, 4, 8), so they combine
     * with |, e.g. DOMAIN_MASK_1688 | DOMAIN_MASK_O2O = 12; jobStatus corresponds to the
     * JOB_STATUS_* values 0 and 1.
     */
    void updateAccountDomainInfo(String longNick, int domainMask, String domainList, int jobStatus);

    void resetCacheCurrentAccount(String longNick);

    int clearSMSCheckCodeFlag(IAccount account);

    void updateDisplayName(String longnick, String displayName);

    boolean setSessionExpire(long userId);

    /**
     * Same contract as AccountHelper.convertCookiesToJson, where null or empty input gives null.
     */
    String convertCookiesToJson(String[] cookies);

    /**
     * Same contract as AccountHelper.convertCookiesToArray, where null gives null and unparseable
     * text gives an empty array.
     */
    String[] convertCookiesToArray(String szJson);

    boolean saveAccount(Account account);

    Class getAccoutClass();

    /** The shops (assets) of the employees of the signed-in accounts. */
    List<EmployeeAsset> queryEmployeeAssets();

    /** As queryEmployeeAssets, only the assets that have a shop. */
    List<EmployeeAsset> queryHasShopEmployeeAssets();

    /**
     * Takes a shop id; the assets listed by queryEmployeeAssets are the employees' shops.
     */
    void setDefaultShop(long shopId);

    void updateAsset(EmployeeAsset asset);

    /** The employee record of the given account nick, or null. */
    Employee getEmployee(String longNick);
}
