/*
 * Implements IAccountBehalf as a process-wide singleton that hands most calls straight to
 * AccountManager, with some going to EmployeeAssetManager, EmployeeManager, OpenAccountCompatible
 * or AccountHelper. Its own logic is limited to getAccountByAliId, which turns a numeric id string
 * into a user-id lookup, and to the static checkForeAccount family that the checkThe* interface
 * methods wrap. checkForeAccountAndBehalf resolves an account, runs it through checkForeAccount
 * and, when a different object comes back, writes the original user id into the caller's extra map
 * under "behalf". checkTheAccessToken, setSessionExpire and isForeAccount return fixed values
 * instead of delegating.
 */
package com.alibaba.icbu.alisupplier.account;

import android.content.ContentValues;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Employee;
import com.alibaba.icbu.alisupplier.coreapi.account.model.EmployeeAsset;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.EmployeeAssetManager;
import com.taobao.daldafen.core.account.manager.EmployeeManager;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class AccountBehalf implements IAccountBehalf {

    /**
     * Lazily created single instance, built under the class lock by getInstance.
     */
    private static AccountBehalf mInstance;

    public static AccountBehalf getInstance() {
        // Checked twice: the outer test skips locking once the instance exists, and the inner test
        // stops two threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (AccountBehalf.class) {
                if (mInstance == null) {
                    mInstance = new AccountBehalf();
                }

            }
        }
        return mInstance;
    }

    /**
     * The checkThe* overrides forward to the static checkForeAccount and checkForeAccountAndBehalf
     * helpers below, so callers that do not go through the interface can run the same checks.
     */
    @Override
    public IAccount checkTheForeAccount(IAccount account) {
        return checkForeAccount(account);
    }

    @Override
    public IAccount checkTheForeAccount(long userId) {
        return checkForeAccount(userId);
    }

    @Override
    public IAccount checkTheForeAccountAndBehalf(IAccount account, Map<String, String> extra) {
        return checkForeAccountAndBehalf(account, extra);
    }

    @Override
    public IAccount checkTheForeAccountAndBehalf (long userId, Map<String, String> extra) {
        return checkForeAccountAndBehalf(userId, extra);
    }

    @Override
    public IAccount getAccount(long userId) {
        return AccountManager.getInstance().getAccount(userId);
    }

    @Override
    public IAccount getAccount(String loginId) {return AccountManager.getInstance().getAccount(loginId);}

    @Override
    public IAccount getAccountByAliId(String aliId) {
        // Only a non-empty, all-digit string is treated as a user id: "12345" looks up
        // getAccount(12345L), while null, "" or "a1" return null. A digit string beyond the range
        // of long, such as twenty nines, passes the check and makes Long.parseLong throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(aliId)) {
            boolean isDigit = TextUtils.isDigitsOnly(aliId);
            if (isDigit) {
                return getAccount(Long.parseLong(aliId));
            }
        }

        return null;
    }

    @Override
    public boolean isIcbuAccount(IAccount account) {return AccountHelper.isIcbuAccount(account);}

    @Override
    public boolean isIcbuAccount(String appKey) {return AccountHelper.isIcbuAccount(appKey);}

    @Override
    public Object checkTheAccessToken(Object obj, long userId) {
        return null;
    }

    @Override
    public Class getAccoutClass() { return Account.class; }

    @Override
    public int clearSMSCheckCodeFlag(IAccount account) {
        return AccountManager.getInstance().clearSMSCheckCodeFlag(account);
    }

    @Override
    public String[] convertCookiesToArray(String cookies) {
        return AccountHelper.convertCookiesToArray(cookies);
    }

    @Override
    public String convertCookiesToJson(String[] cookies) {
        return AccountHelper.convertCookiesToJson(cookies);
    }

    @Override
    public boolean setSessionExpire(long userId) {
        return false;
    }

    /**
     * Calls getForeAccount on the manager and discards its result; the account passed in is what
     * comes back, including null.
     */
    public static IAccount checkForeAccount(IAccount iAccount) {
        AccountManager.getInstance().getForeAccount();
        return iAccount;
    }

    /**
     * The user is looked up first, so an unknown userId reaches checkForeAccount as whatever
     * getAccount returns for it.
     */
    public static IAccount checkForeAccount(long userId) {
        return checkForeAccount(AccountManager.getInstance().getAccount(userId));
    }

    public static IAccount checkForeAccountAndBehalf(long userId, Map<String, String> extra) {
        return checkForeAccountAndBehalf(
                AccountManager.getInstance().getAccount(userId),
                extra
        );
    }

    /**
     * extra must be non-null whenever the check returns a different account, because put is called
     * on it; otherwise it is left untouched.
     */
    public static IAccount checkForeAccountAndBehalf(IAccount itAccount, Map<String, String> extra) {
        // A null account returns null before any check, leaving extra unchanged.
        if (itAccount == null) {
            return itAccount;
        }
        // The user id is read before the check so that the map records the account that was asked
        // for, not the one returned.
        long from = itAccount.getUserId();
        IAccount checkedAccount = checkForeAccount(itAccount);
        // This is an identity comparison: only a different object triggers the "behalf" entry, not
        // an equal one.
        if (itAccount != checkedAccount) {
            extra.put("behalf", String.valueOf(from));
        }
        return checkedAccount;
    }

    @Override
    public IAccount getAccountByNick(String nick) {
        return AccountManager.getInstance().getAccountByNick(nick);
    }

    @Override
    public String getAccountLongNick(long userId) {
        return AccountManager.getInstance().getAccountLongNick(userId);
    }

    @Override
    public Collection<Account> getCacheOnlineAccounts() {
        return AccountManager.getInstance().getCacheOnlineAccounts();
    }

    @Override
    public IAccount getCurrentAccount() {
        return AccountManager.getInstance().getCurrentAccount();
    }

    @Override
    public IAccount getCurrentAccountNoLock() {
        return AccountManager.getInstance().getCurrentAccountNoLock();
    }

    /**
     * The workbench queries map onto the fore-account queries, so getCurrentWorkBenchUserId and
     * getCurrentWorkbenchAccount give the same answers as getForeAccountUserId and getForeAccount.
     */
    @Override
    public long getCurrentWorkBenchUserId() {
        return AccountManager.getInstance().getForeAccountUserId();
    }

    @Override
    public IAccount getCurrentWorkbenchAccount() {
        return AccountManager.getInstance().getForeAccount();
    }

    @Override
    public IAccount getForeAccount() {
        return AccountManager.getInstance().getForeAccount();
    }

    @Override
    public String getForeAccountLongNick() {
        return AccountManager.getInstance().getForeAccountLongNick();
    }

    @Override
    public String getForeAccountNick() {
        return AccountManager.getInstance().getForeAccountNick();
    }

    @Override
    public long getForeAccountUserId() {
        return AccountManager.getInstance().getForeAccountUserId();
    }

    @Override
    public String getLongNickByUserId(long userId) {
        return AccountManager.getInstance().getLongNickByUserId(userId);
    }

    @Override
    public Account getOnlineAccount(String accountId) {
        return AccountManager.getInstance().getOnlineAccount(accountId);
    }

    @Override
    public long getUserIdByLongNick(String longNick) {
        return AccountManager.getInstance().getUserIdByLongNick(longNick);
    }

    @Override
    public boolean isForeAccount(IAccount account) {
        return false;
    }

    @Override
    public boolean isOnline(String accountId) {
        return AccountManager.getInstance().isOnline(accountId);
    }

    @Override
    public void logout(String accountId) {
        AccountManager.getInstance().logout(accountId);
    }

    /**
     * status is passed on as the manager's varargs array; a call with no arguments sends an empty
     * array.
     */
    @Override
    public List<Account> queryAccountList(int... status) {
        return AccountManager.getInstance().queryAccountList(status);
    }

    @Override
    public List<Account> queryAllAccount() {
        return AccountManager.getInstance().queryAllAccount();
    }

    @Override
    public List<Account> queryLoginedList() {
        return AccountManager.getInstance().queryLoginedList();
    }

    @Override
    public void resetCacheCurrentAccount(String accountId) {
        AccountManager.getInstance().resetCacheCurrentAccount(accountId);
    }

    @Override
    public boolean saveAccount(Account account) {
        return AccountManager.getInstance().saveAccount(account);
    }

    @Override
    public int update(String accountId, ContentValues values) {
        return AccountManager.getInstance().update(accountId, values);
    }

    @Override
    public void updateAccountDomainInfo(String accountId, int status, String domain, int lid) {
        AccountManager.getInstance().updateAccountDomainInfo(accountId, status, domain, lid);
    }

    @Override
    public void updateDisplayName(String accountId, String displayName) {
        AccountManager.getInstance().updateDisplayName(accountId, displayName);
    }

    /**
     * Employee asset queries and updates go to EmployeeAssetManager rather than AccountManager.
     */
    @Override
    public List<EmployeeAsset> queryEmployeeAssets() {
        return EmployeeAssetManager.getInstance().queryEmployeeAssets();
    }

    @Override
    public List<EmployeeAsset> queryHasShopEmployeeAssets() {
        return EmployeeAssetManager.getInstance().queryHasShopEmployeeAssets();
    }

    @Override
    public void updateAsset(EmployeeAsset asset) {
        EmployeeAssetManager.getInstance().updateAsset(asset);
    }

    /**
     * The default shop is set through the static OpenAccountCompatible helper, not through a
     * manager instance.
     */
    @Override
    public void setDefaultShop(long shopId) {
        OpenAccountCompatible.setDefaultShop(shopId);
    }

    @Override
    public Employee getEmployee(String longNick) {
        return EmployeeManager.getInstance().getEmployee(longNick);
    }
}
