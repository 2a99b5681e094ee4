/*
 * Implements IAccountBehalf as one shared instance that forwards most account, employee and domain
 * queries to AccountManager, QNUserManager, EmployeeManager, EmployeeAssetManager,
 * OpenAccountCompatible and AccountHelper. Its own logic is fore-account resolution: a sub account
 * of an open account is swapped for the current fore account when that fore account is itself an
 * open account. resolveForeAccount is the core step. The by-id, behalf and access-token variants
 * look the account up in AccountManager first and then pass it through that step, so all of them
 * depend on the fore account AccountManager holds at call time. No state is kept here beyond the
 * single instance.
 */
package com.taobao.daldafen.core.account;

import android.content.ContentValues;

import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Employee;
import com.alibaba.icbu.alisupplier.coreapi.account.model.EmployeeAsset;
import com.alibaba.icbu.alisupplier.coreapi.account.model.QnUserDomain;
import com.alibaba.icbu.alisupplier.coreapi.account.model.UserAvaiBizEntity;
import com.alibaba.icbu.alisupplier.network.net.client.TopAndroidClientManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.EmployeeAssetManager;
import com.taobao.daldafen.core.account.manager.EmployeeManager;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;
import com.taobao.daldafen.core.account.manager.QNUserManager;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.auth.AccessToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 一些账号的帮助查询方法
 */
public class AccountBehalf implements IAccountBehalf {
    /**
     * Created lazily by getInstance and then reused; the class holds no other state, so sharing it
     * carries no per-caller data.
     */
    private static AccountBehalf instance;

    static {
        ReportUtil.by(1459453086);
        ReportUtil.by(253744822);
    }

    /**
     * Double-checked creation: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static AccountBehalf getInstance() {
        if (instance == null) {
            synchronized (AccountBehalf.class) {
                if (instance == null) {
                    instance = new AccountBehalf();
                }
            }
        }
        return instance;
    }


    /**
     * 转义处理
     */
    public static IAccount resolveForeAccount(IAccount account) {
        // The fore account is read fresh on each call, so the result follows whatever
        // AccountManager holds as fore account at that moment.
        IAccount foreAccount = AccountManager.getInstance().getForeAccount();
        // With no account or no fore account there is nothing to swap, so the input is returned
        // unchanged, including null.
        if (account == null || foreAccount == null) {
            //none feasible value
            return account;
        }

        // Only an open-account sub paired with an open-account fore account triggers the swap.
        // Example: account A is a sub and fore account F is open, so F is returned; if F is not
        // open, A comes back as is.
        if (account.isOpenAccountSub() && foreAccount.isOpenAccount()) {
            return foreAccount;
        }
        return account;
    }

    /**
     * 转义处理id
     */
    public static IAccount resolveForeAccountById(long userId) {
        // If getAccount yields null for this id, resolution returns null as well.
        IAccount account = AccountManager.getInstance().getAccount(userId);
        return resolveForeAccount(account);
    }


    /**
     * Resolves the fore account and records the original user id as "behalf" when it changed.
     */
    public static IAccount resolveForeAccountAndBehalfById(long userId, Map<String, String> params) {
        IAccount account = AccountManager.getInstance().getAccount(userId);
        return resolveForeAccountAndBehalf(account, params);
    }

    /**
     * Resolves the fore account and records the original user id as "behalf" when it changed.
     */
    public static IAccount resolveForeAccountAndBehalf(IAccount account, Map<String, String> params) {
        if (account == null) {
            //none feasible value
            return account;
        }

        // The id is captured before resolution because afterwards only the resolved account is at
        // hand, and the behalf value must name the caller's original user.
        long actualUserId = account.getUserId();
        IAccount resolvedAccount = resolveForeAccount(account);
        // Reference comparison: the map is written only when resolveForeAccount returned a
        // different object, so params is touched and must be non-null only in that case. Example:
        // sub user 1001 resolved to its open fore account puts behalf=1001.
        if (account != resolvedAccount) {
            //if foreAccount changed to a different accont, set behalf param
            String behalf = String.valueOf(actualUserId);
            params.put("behalf", behalf);
        }
        return resolvedAccount;
    }

    /**
     * 转义获得accessToken
     */
    public static AccessToken getAccessTokenForClient(TopAndroidClient topClient, long userId) {
        // Without a client no token can be looked up, so null is returned before any account work.
        if (topClient == null) {
            return null;
        }
        IAccount account = AccountManager.getInstance().getAccount(userId);
        account = resolveForeAccount(account);
        // Defaults to the requested id and is replaced only when the resolved account is an open
        // account, so a missing account or a non-open one keeps the original id. Example: user
        // 1001 is a sub whose fore account 2002 is open, so the token is fetched for 2002.
        long resolvedUserId = userId;
        if (account != null) {
            if (account.isOpenAccount()) {
                resolvedUserId = account.getUserId().longValue();
            }
        }
        AccessToken accessToken = TopAndroidClientManager.getInstance().getAccessToken(resolvedUserId, topClient);
        return accessToken;
    }


    /**
     * Returns false for every account without consulting AccountManager.
     */
    @Override
    public boolean isForeAccount(final IAccount account) {
        return false;
    }

    @Override
    public IAccount checkTheForeAccount(IAccount account) {
        return resolveForeAccount(account);
    }

    @Override
    public IAccount checkTheForeAccount(long userId) {
        return resolveForeAccountById(userId);
    }

    @Override
    public IAccount checkTheForeAccountAndBehalf(long userId, Map<String, String> params) {
        return resolveForeAccountAndBehalfById(userId, params);
    }

    @Override
    public IAccount checkTheForeAccountAndBehalf(IAccount account, Map<String, String> params) {
        return resolveForeAccountAndBehalf(account, params);
    }

    @Override
    public Object checkTheAccessToken(Object topClient, long userId) {
        // The cast accepts null, which reaches getAccessTokenForClient and yields null; any object
        // that is not a TopAndroidClient throws ClassCastException here.
        return getAccessTokenForClient((TopAndroidClient) topClient, userId);
    }

    @Override
    public IAccount getAccount(String longNick) {
        return AccountManager.getInstance().getAccountByLongNick(longNick);
    }

    @Override
    public IAccount getAccount(long userId) {
        return AccountManager.getInstance().getAccount(userId);
    }

    /**
     * Exposes the concrete model class Account behind IAccount to callers that work only through
     * the interface.
     */
    @Override
    public Class getAccoutClass() {
        return Account.class;
    }

    @Override
    public IAccount getCurrentAccount() {
        return AccountManager.getInstance().getCurrentAccount();
    }

    @Override
    public IAccount getCurrentAccountNoLock() {
        return AccountManager.getInstance().getCurrentAccountNoLock();
    }

    @Override
    public void updateAccountDomainInfo(String udid, int bucketSize, String serviceFlag, int domain) {
        AccountManager.getInstance().updateAccountDomainInfo(udid, bucketSize, serviceFlag, domain);
    }

    @Override
    public String getAccountLongNick(long userId) {
        return AccountManager.getInstance().getAccountLongNick(userId);
    }

    @Override
    public int clearSMSCheckCodeFlag(IAccount account) {
        return AccountManager.getInstance().clearSMSCheckCodeFlag(account);
    }


    @Override
    public void resetCacheCurrentAccount(String openId) {
        AccountManager.getInstance().resetCacheCurrentAccount(openId);
    }

    @Override
    public void logout(String accountId) {
        AccountManager.getInstance().logout(accountId);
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
    public boolean isIcbuAccount(IAccount account) {
        return AccountHelper.isIcbuAccount(account);
    }

    @Override
    public boolean isIcbuAccount(String longNick) {
        return AccountHelper.isIcbuAccount(longNick);
    }


    /**
     * loginState is passed through as given, including an empty array when the caller supplies no
     * states.
     */
    @Override
    public List<Account> queryAccountList(int... loginState) {
        return AccountManager.getInstance().queryAccountList(loginState);
    }

    @Override
    public String convertCookiesToJson(String[] cookies) {
        return AccountHelper.convertCookiesToJson(cookies);
    }

    @Override
    public String[] convertCookiesToArray(String cookieString) {
        return AccountHelper.convertCookiesToArray(cookieString);
    }

    @Override
    public int getAccountDomain(ArrayList<QnUserDomain> userDomains) {
        return AccountHelper.getAccountDomain(userDomains);
    }


    @Override
    public long getUserIdByLongNick(String loginId) {
        return AccountManager.getInstance().getUserIdByLongNick(loginId);
    }

    /**
     * Domain lookups go through QNUserManager; convertToDomain below turns one entity of the kind
     * loadAvaiBizEntity returns into the QnUserDomain type that requestUserDomains returns.
     */
    @Override
    public List<QnUserDomain> requestUserDomains(IAccount account) {
        return QNUserManager.getInstance().requestUserDomains(account);
    }

    @Override
    public List<UserAvaiBizEntity> loadAvaiBizEntity(IAccount account) {
        return QNUserManager.getInstance().loadAvaiBizEntity(account);
    }

    @Override
    public QnUserDomain convertToDomain(UserAvaiBizEntity bizEntity) {
        return QNUserManager.getInstance().convertToDomain(bizEntity);
    }


    @Override
    public List<Account> queryAllSubOpenAccounts(String masterAsid) {
        return AccountManager.getInstance().queryAllSubOpenAccounts(masterAsid);
    }

    @Override
    public List<Account> queryAllAccount() {
        return AccountManager.getInstance().queryAllAccount();
    }


    /**
     * Employee asset reads and writes go to EmployeeAssetManager, and employee lookups to
     * EmployeeManager.
     */
    @Override
    public List<EmployeeAsset> queryEmployeeAssets() {
        return EmployeeAssetManager.getInstance().queryEmployeeAssets();
    }


    @Override
    public void updateAsset(EmployeeAsset asset) {
        EmployeeAssetManager.getInstance().updateAsset(asset);
    }


    @Override
    public long getForeAccountUserId() {
        return AccountManager.getInstance().getForeAccountUserId();
    }


    /**
     * The workbench account is read from OpenAccountCompatible rather than from AccountManager,
     * which serves getCurrentAccount.
     */
    @Override
    public IAccount getCurrentWorkbenchAccount() {
        return OpenAccountCompatible.getCurrentAccount();
    }

    @Override
    public Employee getEmployee(String aliId) {
        return EmployeeManager.getInstance().getEmployee(aliId);
    }

    @Override
    public List<EmployeeAsset> queryHasShopEmployeeAssets() {
        return EmployeeAssetManager.getInstance().queryHasShopEmployeeAssets();
    }


    @Override
    public Collection<Account> getCacheOnlineAccounts() {
        return AccountManager.getInstance().getCacheOnlineAccounts();
    }

    @Override
    public List<Account> queryLoginedList() {
        return AccountManager.getInstance().queryLoginedList();
    }

    @Override
    public String getLongNickByUserId(long userId) {
        return AccountManager.getInstance().getLongNickByUserId(userId);
    }

    @Override
    public IAccount getAccountByNick(String nick) {
        return AccountManager.getInstance().getAccountByNick(nick);
    }

    @Override
    public Account getOnlineAccount(String openId) {
        return AccountManager.getInstance().getOnlineAccount(openId);
    }

    @Override
    public boolean isOnline(String openId) {
        return AccountManager.getInstance().isOnline(openId);
    }


    @Override
    public void updateSignature(String openId, String name) {
        AccountManager.getInstance().updateSignature(openId, name);
    }


    @Override
    public String getForeAccountNick() {
        return AccountManager.getInstance().getForeAccountNick();
    }


    /**
     * Always reports false and changes nothing; AccountManager is not called.
     */
    @Override
    public boolean setSessionExpire(long userId) {
        return false;
    }


    @Override
    public int update(String openId, ContentValues values) {
        return AccountManager.getInstance().update(openId, values);
    }

    @Override
    public boolean saveAccount(Account account) {
        return AccountManager.getInstance().saveAccount(account);
    }

    @Override
    public void updateDisplayName(String longNick, String displayName) {
        AccountManager.getInstance().updateDisplayName(longNick, displayName);
    }

    /**
     * Shop selection and the hasShop and workbench-id queries below are served by static methods
     * of OpenAccountCompatible, not by AccountManager.
     */
    @Override
    public void setDefaultShop(long shopId) {
        OpenAccountCompatible.setDefaultShop(shopId);
    }

    @Override
    public long getEmployeeUserId(long foreUserId) {
        return EmployeeManager.getInstance().getEmployeeUserId(foreUserId);
    }

    @Override
    public boolean hasShop() {
        return OpenAccountCompatible.hasShop();
    }

    @Override
    public long getCurrentWorkBenchUserId() {
        return OpenAccountCompatible.getCurrentWorkBenchUserId();
    }


    @Override
    public List<Account> queryAllSubOpenAccountsByEmployee(String asid, long shopId) {
        return AccountManager.getInstance().queryAllSubOpenAccountsByEmployee(asid, shopId);
    }

    @Override
    public boolean isEnterprise() {
        return AccountManager.getInstance().isEnterprise();
    }

    @Override
    public boolean isOpenAccountSub(long userId) {
        return AccountManager.getInstance().isOpenAccountSub(userId);
    }

    @Override
    public String getAssetsUserInfo() {
        return EmployeeAssetManager.getInstance().getAssetsUserInfo();
    }

}
