/*
 * Keeps the app's signed-in accounts in one process-wide instance. Rows live in the Account table
 * of the global database, and a map keyed by long nick plus a separate current-account reference
 * cache them in memory. SURVIVE_STATUS marks each row: writers here set 2 for the current account,
 * 1 for a background one and 0 on logout. Many public methods take pReentrantLock, first run
 * checkVersionNoLock (which can reload the whole cache through recoverAccounts) and finish a
 * change with increaseVerNoLock. Setting a current account also pushes its ids and nick to the
 * tracking utility and the crash reporter, remembering the last nick sent in utUserNick.
 */
package com.taobao.daldafen.core.account.manager;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountInfoIcbu;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IICBUAccountBehalf;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountEntity;
import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountHistory;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.ipc.memory.ext.MInteger;
import com.alibaba.icbu.alisupplier.preference.FileStoreProxy;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.SqlUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.module.login.utils.ImLog;
import com.taobao.steelorm.dao.DBProvider;
import com.taobao.steelorm.dao.utils.ContentOpBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AccountManager {
    public static final String sTAG = "AccountManager";
    /**
     * Database that holds the account and account-history rows; every query and write here goes to
     * it except the migration source.
     */
    private final DBProvider globalDBProvider;
    private final AccountHistoryManager accountHistoryManager;
    /**
     * Older database that only recoverAccountDbToGlobal reads from and clears.
     */
    private DBProvider dbProvider;

    /**
     * Version this instance last saw; checkVersionNoLock compares it with getShareVersion to
     * decide whether the cache must be reloaded. It starts at 0, so the first check after
     * construction triggers a reload.
     */
    private volatile int localVersion;
    /**
     * Cached current account, or null when not loaded or none exists. It is volatile because
     * getCurrentAccount and getCurrentAccountNoLock read it without holding pReentrantLock.
     */
    private volatile Account mForeAccount;
    /**
     * Cached accounts keyed by long nick. safeInsertAccountMap drops an entry with the same nick
     * before adding, while recoverAccounts puts entries in directly.
     */
    private ConcurrentHashMap<String, Account> mAccounts;

    private MInteger sharedVersion;

    /**
     * Guards the cache and the current account. It is reentrant because locked methods call other
     * locked ones, for example logout calls getAccount, and checkVersionNoLock can reach
     * recoverAccounts.
     */
    private ReentrantLock pReentrantLock;

    /**
     * Fair read/write lock that orders version checks (read side) against version bumps (write
     * side). It is separate from pReentrantLock, so getCurrentAccount can check versions without
     * taking the account lock.
     */
    private ReentrantReadWriteLock versionReentrantReadWriteLock;

    /**
     * Nick last sent to the crash reporter. Callers compare it before resending so an unchanged
     * nick is not reported again. It becomes "" when the current account is cleared.
     */
    private String utUserNick;

    /**
     * Reads the shared version under the read lock and records it when it differs. Only after that
     * lock is released does it reload the cache through recoverAccounts, so the database reload
     * never runs while the version lock is held. Since getShareVersion returns 1, the first check
     * after construction (localVersion 0) reloads, and later checks do not because localVersion
     * then stays 1.
     */
    private void checkVersionNoLock(String from) {
        boolean shouldRecover = false;
        try {
            versionReentrantReadWriteLock.readLock().lock();
            int shareVer = getShareVersion();
            if (shareVer != localVersion) {
                shouldRecover = true;
                localVersion = shareVer;
            }
        } finally {
            versionReentrantReadWriteLock.readLock().unlock();
        }

        if (shouldRecover) {
            ImLog.dLogin(sTAG, "checkVersionNoLock recoverAccounts: " + localVersion);
            recoverAccounts();
        }
    }

    /**
     * Removes the per-user settings of a deleted account: its PriviVel account store and four
     * FileStoreProxy keys built from the id. For example, user 42 gives "42_slot_visible" through
     * "42_plugin_last_use_time".
     */
    private void cleanUserPreferences(long userId) {
        PriviVel.account(String.valueOf(userId)).clear();
        FileStoreProxy.remove(userId + "_slot_visible");
        FileStoreProxy.remove(userId + "_slot_sort");
        FileStoreProxy.remove(userId + "_plugin_visible");
        FileStoreProxy.remove(userId + "_plugin_last_use_time");
    }


    /**
     * Blanks the user in tracking and in the crash reporter, and resets utUserNick to "". The next
     * account set is then reported even if its nick equals the old one.
     */
    private void clearUTAccountInfo() {
        QnTrackUtil.updateUserAccount("", "");
        utUserNick = "";
        MotuCrashReporter.getInstance().setUserNick("");
    }

    /**
     * Process-wide cache of member id by user-id string. Only found ids are stored, because
     * ConcurrentHashMap rejects null values; a user without one is looked up again on every call.
     */
    private static final ConcurrentHashMap<String, String> sMemberIdMapping = new ConcurrentHashMap<>();

    /**
     * Reports the account to tracking with its member id when one is known, falling back to the
     * user id, and sets the crash reporter nick. Member ids come from sMemberIdMapping, or else
     * from the locally stored account info, which then fills the map. Example: user 42 with no
     * member id anywhere gives updateUserAccount("42", "42"); with member id "m1" it gives ("m1",
     * "42"). A null account or null user id does nothing.
     */
    public static void executeUpdateUTAccountInfo(Account account) {
        if (account == null) {
            return;
        }
        Long userId = account.getUserId();
        if (userId == null) {
            return;
        }
        String userIdString = String.valueOf(userId);
        String memberId = sMemberIdMapping.get(userIdString);
        if (memberId == null) {
            //缓存中没有时, 从本地账号信息中取memberId
            IICBUAccountBehalf icbuAccountBehalfImpl = CoreApiImpl.getInstance().getIcbuAccountBehalfImpl();
            if (icbuAccountBehalfImpl != null) {
                AccountInfoIcbu localIcbuAccountInfo = icbuAccountBehalfImpl.getIcbuAccountInfoFromLocal(account.getUserId());
                if (localIcbuAccountInfo != null) {
                    memberId = localIcbuAccountInfo.memberId;
                }
            }
            if (memberId != null) {
                sMemberIdMapping.put(userIdString, memberId);
            }
        }
        // 优先memberId, 取不到时使用uid
        QnTrackUtil.updateUserAccount(memberId == null ? userIdString : memberId, userIdString);
        MotuCrashReporter.getInstance().setUserNick(account.getNick());
    }

    /**
     * Instance wrapper that also records the reported nick in utUserNick, which callers compare
     * against to skip repeat reports.
     */
    private void updateUTAccountInfo(Account account) {
        executeUpdateUTAccountInfo(account);
        utUserNick = account.getNick();
    }


    /**
     * When no current account is cached, loads the SURVIVE_STATUS 2 row, and reports the nick if
     * it changed. Because the return sits in finally, the method always returns mForeAccount,
     * possibly null, even when the query fails.
     */
    private Account queryAccount() {
        try {
            pReentrantLock.lock();
            if (mForeAccount == null) {
                String selection = "SURVIVE_STATUS = ?";
                // 2 is the status that saveAndSetCurrentAccount and setCurrentAccount write for
                // the current account.
                String[] selectionArgs = new String[] {String.valueOf(2)};
                mForeAccount = globalDBProvider.queryForObject(Account.class, selection, selectionArgs);
            }

            if (mForeAccount == null) {
                ImLog.eLogin(sTAG, "queryAccount. mForeAccount null!!!");
            } else {
                if (!TextUtils.equals(mForeAccount.getNick(), utUserNick)) {
                    updateUTAccountInfo(mForeAccount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ImLog.eLogin(sTAG, e.getMessage());
        } finally {
            pReentrantLock.unlock();
            return mForeAccount;
        }
    }

    /**
     * Private, so the only instance is the one SingletonHolder creates. It collects both databases
     * and builds the empty cache, the shared version and the locks.
     */
    private AccountManager() {
        this.globalDBProvider = DBManager.getGlobalDBProvider();
        this.accountHistoryManager = new AccountHistoryManager();
        this.dbProvider = DBManager.getDBProvider();
        this.mAccounts = new ConcurrentHashMap<>();

        this.sharedVersion = new MInteger("accountManagerVersion");

        this.pReentrantLock = new ReentrantLock();
        this.versionReentrantReadWriteLock = new ReentrantReadWriteLock(true);
    }

    /**
     * The holder class loads on the first call, so the instance is created lazily and only once.
     */
    public static AccountManager getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Caches the account and writes it with a delete-then-insert on its LONG_NICK, returning
     * whether rows were written. A null account counts as success and changes nothing. The cache
     * is updated before the database write, so it holds the account even when that write stores
     * nothing.
     */
    public boolean addAccount(Account account) {
        boolean result;
        if (account == null) {
            return true;
        }
        try {
            pReentrantLock.lock();
            // The version check runs before the insert. A reload triggered here empties the map,
            // so running it after safeInsertAccountMap would drop the new entry.
            checkVersionNoLock("addAccount");
            safeInsertAccountMap(account);
            increaseVerNoLock("addAccount");

            String[] select = new String[] {account.getLongNick()};
            Integer count = globalDBProvider.deleteInsertTx(Account.class, account,
                    "LONG_NICK = ?", select);
            result = count > 0;
        } finally {
            pReentrantLock.unlock();
        }
        return result;
    }

    /**
     * Clears the auto-login credentials of a nick. The cached copy loses its MTOP token and sid,
     * the history record is cleared by user id, and the row's MTOP_TOKEN, TOP_ACCESSTOKEN and
     * MTOP_SID become NULL. Returns whether a row changed. The cache lookup happens before this
     * method's lock; that helper takes the lock itself.
     */
    public boolean cleanAutoLoginToken(String nick) {
        AccountEntity cacheAccount = getCachedAccountByNickLocked(nick);
        if (cacheAccount != null) {
            cacheAccount.setMtopToken(null);
            cacheAccount.setMtopSid(null);
        }
        try {
            pReentrantLock.lock();
            increaseVerNoLock("cleanAutoLoginToken");
            String selection = "NICK = ?";
            String[] selectionArgs = new String[]{nick};
            ContentValues values = new ContentValues();
            values.putNull("MTOP_TOKEN");
            values.putNull("TOP_ACCESSTOKEN");
            values.putNull("MTOP_SID");
            // getAccountByNick may load the row into the cache; the reentrant lock lets this
            // nested call take it again.
            AccountEntity account = getAccountByNick(nick);
            if (account != null) {
                accountHistoryManager.cleanAutoLoginToken(account.getUserId());
            }
            int update = globalDBProvider.update(AccountEntity.class, values, selection, selectionArgs);
            return update > 0;
        } finally {
            pReentrantLock.unlock();
        }
    }

    /**
     * Drops the stored JDY session of the user from both the cached object and the row. Returns
     * false when no account is found for the id or no row changed. getAccount may load the account
     * into the cache first.
     */
    public boolean cleanSessionIncludeCache(long userId){
        Account account = getAccount(userId);
        if(account != null){
            try {
                pReentrantLock.lock();
                increaseVerNoLock("cleanSessionIncludeCache");
                account.setJdyUsession(null);
                String selection = "USER_ID= ?";
                String[] selectionArgs = new String[] {String.valueOf(userId)};
                ContentValues values = new ContentValues();
                values.putNull("JDY_USESSION");
                int update = globalDBProvider.update(Account.class, values, selection, selectionArgs);
                return update > 0;
            }finally {
                pReentrantLock.unlock();
            }
        }
        return false;
    }

    /**
     * 清除验证码标识
     *
     * @param account 操作的账户
     */
    public int clearSMSCheckCodeFlag(IAccount account) {
        // Writes NEED_VERIFY_S_M_S = 0 on rows with the account's nick and returns the count. Any
        // exception, including one from a null account, is logged and yields 0.
        try {
            String selection = "NICK = ?";
            String[] selectionArgs = new String[] {account.getNick()};
            //更新校验码的标识
            ContentValues values = new ContentValues();
            values.put("NEED_VERIFY_S_M_S", 0);
            return globalDBProvider.update(Account.class, values, selection, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
            ImLog.eLogin(sTAG, e.getMessage());
        }
        return 0;
    }

    /**
     * Looks the nick up in the database rather than the cache. It then removes the account from
     * the cache (clearing the current account if it is the same one), wipes its preferences, and
     * deletes its history and its row. Returns whether a row was deleted; a nick with no row
     * returns true, and an exception returns false.
     */
    public boolean deleteAccount(String nick) {
        boolean result = false;
        try {
            pReentrantLock.lock();

            Account account = queryAccountByNick(nick);
            if (account != null) {
                // The cache is keyed by long nick, so removal uses the row's long nick, and the
                // current account is matched by long nick too.
                Account removed = mAccounts.remove(account.getLongNick());
                if (removed != null && mForeAccount != null && StringUtils.equals(removed.getLongNick(), mForeAccount.getLongNick())) {
                    mForeAccount = null;
                }
                cleanUserPreferences(account.getUserId());

                increaseVerNoLock("deleteAccount");

                String selection = "NICK = ?";
                String[] selectionArgs = new String[]{nick};
                accountHistoryManager.delete(account.getUserId());
                int delete = globalDBProvider.delete(AccountEntity.class, selection, selectionArgs);
                result = delete > 0;
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (ImLog.debug()) {
                ImLog.eLogin(sTAG, "deleteAccount error. nick=" + nick + ",error=" + e.getMessage());
            }
            return result;
        } finally {
            pReentrantLock.unlock();
        }
        return true;
    }

    private Account queryAccountByLongNick(String longNick) {
        String selection = "LONG_NICK = ?";
        String[] selectionArgs = new String[] {longNick};
        return globalDBProvider.queryForObject(Account.class, selection, selectionArgs);
    }

    /**
     * 根据longnick 获取
     */
    public Account getAccount(String longNick) {
        // An empty long nick returns null without locking. On a cache miss, the row is read by
        // LONG_NICK, cached and the version bumped; a missing row is only logged when
        // ImLog.debug() is on.
        if (StringUtils.isEmpty(longNick)) {
            return null;
        }
        Account account;
        try {
            pReentrantLock.lock();
            checkVersionNoLock("getAccount_accountId");
            account = mAccounts.get(longNick);
            if (account == null) {
                account = queryAccountByLongNick(longNick);
                if (account != null) {
                    safeInsertAccountMap(account);
                    increaseVerNoLock("getAccount");
                } else {
                    if (ImLog.debug()) {
                        ImLog.eLogin(sTAG, "getAccount is null , longLoginId:" + longNick);
                    }
                }
            }
        } finally {
            pReentrantLock.unlock();
        }
        return account;
    }


    private Account queryAccountByUserId(long userId) {
        String selection = "USER_ID = ?";
        String[] selectionArgs = new String[] {String.valueOf(userId)};
        return globalDBProvider.queryForObject(Account.class, selection, selectionArgs);
    }


    /** The account of the long nick (see getAccount(String)). */
    public Account getAccountById(String accountId) {
        return getAccount(accountId);
    }

    /** The account of the user id (see getAccount(long)); null for a null id. */
    public Account getAccountById(Long userId) {
        return userId == null ? null : getAccount(userId.longValue());
    }

    /**
     * 根据selfAliId 获取
     */
    public Account getAccount(long userId) {
        // User id 0 is treated as no account. Cached entries are scanned one by one because the
        // map is keyed by long nick, and a hit returns from inside the lock (finally still
        // unlocks). A miss reads the row by USER_ID and caches it.
        if (userId == 0) {
            return null;
        }
        Account account;
        try {
            pReentrantLock.lock();
            checkVersionNoLock("getAccount_userId");
            Collection<Account> accounts = mAccounts.values();
            for (Account a : accounts) {
                if (a.getUserId() != null && a.getUserId().longValue() == userId) {
                    return a;
                }
            }

            account = queryAccountByUserId(userId);

            if (account != null) {
                safeInsertAccountMap(account);
                increaseVerNoLock("getAccount");
            } else {
                ImLog.eLogin(sTAG, "getAccount is null ,selfAliId: " + userId);
            }
        } finally {
            pReentrantLock.unlock();
        }
        return account;
    }

    /**
     * 根据nick 获取
     */
    public Account getAccountByNick(String nick) {
        // Searches the cache first, through a helper with its own lock. Only on a miss is the lock
        // taken again, versions checked, and the row read by NICK and cached. An empty nick
        // returns null.
        if (StringUtils.isEmpty(nick)) {
            return null;
        }
        Account cachedAccount = getCachedAccountByNickLocked(nick);
        if (cachedAccount != null) {
            return cachedAccount;
        }
        try {
            pReentrantLock.lock();
            checkVersionNoLock("getAccountByNick");
            Account account = queryAccountByNick(nick);
            if (account != null) {
                safeInsertAccountMap(account);
                increaseVerNoLock("getAccountByNick");
            }
            return account;
        } finally {
            pReentrantLock.unlock();
        }
    }

    /**
     * Null when no account has this user id, including id 0.
     */
    @Nullable
    public String getAccountLongNick(long userId) {
        Account account = getAccount(userId);
        return account == null ? null : account.getLongNick();
    }

    /**
     * Returns the first cached account with the nick, scanned under the lock after a version check
     * so a pending reload happens before the scan. There is no database fallback.
     */
    private Account getCachedAccountByNickLocked(String nick) {
        if (StringUtils.isEmpty(nick)) {
            return null;
        }
        try {
            pReentrantLock.lock();
            checkVersionNoLock("getCachedAccountByNickLocked");
            for (Account account : mAccounts.values()) {
                if (StringUtils.equals(nick, account.getNick())) {
                    return account;
                }
            }
            return null;
        } finally {
            pReentrantLock.unlock();
        }
    }


    private Account queryAccountByNick(String nick) {
        String selection = "NICK = ?";
        String[] selectionArgs = new String[] {nick};
        return globalDBProvider.queryForObject(Account.class, selection, selectionArgs);
    }


    /**
     * Goes through getCurrentAccount, so it may load the current row from the database.
     */
    public String getForeAccountLongNick() {
        Account account = getForeAccount();
        return account == null ? null : account.getLongNick();
    }


    public String getForeAccountNick() {
        AccountEntity account = getForeAccount();
        return account == null ? null : account.getNick();
    }

    /**
     * Returns -1 when there is no current account.
     */
    public long getForeAccountUserId() {
        AccountEntity account = getForeAccount();
        return account == null ? -1 : account.getUserId();
    }

    /**
     * Always returns null.
     */
    public String getOpenId() {
        return null;
    }

    /**
     * Same lookup as getAccountLongNick; id 0 and unknown ids give null.
     */
    public String getLongNickByUserId(long userId) {
        Account account = getAccount(userId);
        if (account == null) {
            return null;
        }
        return account.getLongNick();
    }

    /**
     * The user id of the account with this long nick, or 0 when there is none.
     */
    public long getUserIdByLongNick(String longNick) {
        Account account = getAccount(longNick);
        if (account == null || account.getUserId() == null) {
            return 0L;
        }
        return account.getUserId();
    }

    /**
     * True when the app is signed in through the enterprise login.
     */
    public boolean isEnterprise() {
        return com.alibaba.icbu.alisupplier.config.ConfigManager.isEnterpriseLogin();
    }

    /**
     * Works like getAccount(String) but returns null when the account's SURVIVE_STATUS is 0; a
     * null status still counts as online. A null long nick returns null, while an empty one is
     * still looked up.
     */
    public Account getOnlineAccount(String longNick) {
        if (longNick == null) {
            return null;
        }
        Account account;
        try {
            pReentrantLock.lock();
            checkVersionNoLock("getOnlineAccount");
            account = mAccounts.get(longNick);
            if (account == null) {
                String selection = "LONG_NICK = ?";
                String[] selectionArgs = new String[] {longNick};
                account = globalDBProvider.queryForObject(Account.class, selection, selectionArgs);
                if (account != null) {
                    safeInsertAccountMap(account);
                    increaseVerNoLock("getOnlineAccount");
                }
            }
            if (account == null) {
                return null;
            }
            if (account.getSurviveStatus() != null && account.getSurviveStatus() == 0) {
                return null;
            }
        } finally {
            pReentrantLock.unlock();
        }
        return account;
    }

    /**
     * Plain cache read with no lock, version check or database fallback. It returns null even when
     * the account exists only in the database.
     */
    public Account getCacheAccountByLongNick(String longNick) {
        Account account = null;
        if (mAccounts != null && longNick != null) {
            account = mAccounts.get(longNick);
        }
        return account;
    }

    /**
     * 获取cacheOnline账号
     */
    public Collection<Account> getCacheOnlineAccounts() {
        // Copies the cached accounts whose status is set and non-zero, such as background (1) and
        // current (2). The result is a new list, so later cache changes do not show in it.
        List<Account> onlineAccounts;
        try {
            pReentrantLock.lock();
            checkVersionNoLock("getCacheOnlineAccounts");
            onlineAccounts = new ArrayList<>(mAccounts.size());
            for (Account account : mAccounts.values()) {
                if (account.getSurviveStatus() == null || account.getSurviveStatus() == 0) {
                    continue;
                }
                onlineAccounts.add(account);
            }
        } finally {
            pReentrantLock.unlock();
        }
        return onlineAccounts;
    }

    /**
     * 获取后台账号
     */
    /** The user ids of the background accounts (see getCachedBackgroundAccounts), comma separated. */
    public String getBackUserIds() {
        // Joins the user ids of getCachedBackgroundAccounts with commas, skipping null ids. Ids 11
        // and 12 give "11,12"; no accounts give "".
        StringBuilder ids = new StringBuilder();
        for (Account account : getCachedBackgroundAccounts()) {
            if (account.getUserId() == null) {
                continue;
            }
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(account.getUserId());
        }
        return ids.toString();
    }

    /**
     * Background accounts are cached ones other than the current account that still hold an MTOP
     * token; their survive status is not checked. getForeAccountLongNick runs once per entry and
     * may itself load the current account, which the reentrant lock allows.
     */
    public Collection<Account> getCachedBackgroundAccounts() {
        List<Account> backgroundAccounts;
        try {
            pReentrantLock.lock();
            checkVersionNoLock("getCachedBackgroundAccounts");
            backgroundAccounts = new ArrayList<>(mAccounts.size());
            for (Account account : mAccounts.values()) {
                if (account != null &&
                        !StringUtils.equals(account.getLongNick(), getForeAccountLongNick()) &&
                        StringUtils.isNotEmpty(account.getMtopToken())) {
                    backgroundAccounts.add(account);
                }
            }
        } finally {
            pReentrantLock.unlock();
        }
        return backgroundAccounts;
    }

    /**
     * Always returns 1. As a result, increaseVerNoLock writes 2 into sharedVersion yet leaves
     * localVersion at 1, and checkVersionNoLock compares against 1.
     */
    private int getShareVersion() {

        return 1;
    }

    /**
     * Returns the cached current account without locking when one is set. Otherwise it first runs
     * a version check, which may reload the cache, then reads the SURVIVE_STATUS 2 row under the
     * lock. A changed nick goes only to the crash reporter, and only outside the plugin process;
     * tracking is not updated here. The return in finally makes any failure yield the cached
     * value, possibly null.
     */
    public Account getCurrentAccount() {
        boolean cached = mForeAccount != null;
        if (cached) {
            return mForeAccount;
        } else {
            checkVersionNoLock("getCurrentAccount");
            if (mForeAccount != null) {
                return mForeAccount;
            }
        }
        try {
            pReentrantLock.lock();

            if (mForeAccount == null) {
                String selection = "SURVIVE_STATUS = ?";
                String[] selectionArgs = new String[] {String.valueOf(2)};
                mForeAccount = globalDBProvider.queryForObject(Account.class, selection, selectionArgs);
            }

            if (mForeAccount == null) {
                ImLog.eLogin(sTAG, "getCurrentAccount is null!!!");
            } else {
                if (!TextUtils.equals(mForeAccount.getNick(), utUserNick)) {
                    if (!AppContext.getInstance().isPluginProcess()) {
                        MotuCrashReporter.getInstance().setUserNick(mForeAccount.getNick());
                    }
                    utUserNick = mForeAccount.getNick();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ImLog.eLogin(sTAG, e.getMessage());
        } finally {
            pReentrantLock.unlock();
            return mForeAccount;
        }
    }

    /**
     * Only the cached path is lock-free. Otherwise queryAccount takes pReentrantLock and loads the
     * row, skipping the version check that getCurrentAccount does.
     */
    public Account getCurrentAccountNoLock() {
        if (mForeAccount != null) {
            return mForeAccount;
        }
        if (mForeAccount == null) {
            return queryAccount();
        }
        return mForeAccount;
    }

    /**
     * Alias of getCurrentAccount.
     */
    public Account getForeAccount() {
        return getCurrentAccount();
    }


    /**
     * Under the write lock, stores the shared version plus one and reloads localVersion from
     * getShareVersion, so this instance does not reload on its own change. With getShareVersion
     * fixed at 1, sharedVersion gets 2 and localVersion stays 1.
     */
    private void increaseVerNoLock(String from) {
        try {
            versionReentrantReadWriteLock.writeLock().lock();

            int sharedValue = getShareVersion();
            sharedVersion.set(sharedValue + 1);
            localVersion = getShareVersion();
        } finally {
            versionReentrantReadWriteLock.writeLock().unlock();
        }
    }


    /**
     * Returns false when no account has this long nick; otherwise returns the account's own
     * isOnline.
     */
    public boolean isOnline(String longLoginId) {
        Account account = getAccount(longLoginId);
        if (account != null) {
            return account.isOnline();
        }
        return false;
    }


    /**
     * Marks the long nick logged out. If it is the current account, the current account and
     * tracking identity are cleared. The row's SURVIVE_STATUS is set to 0, its history record is
     * logged out, and it is dropped from the cache. Null or empty ids do nothing.
     */
    public void logout(String longAliId) {
        if (longAliId == null || TextUtils.isEmpty(longAliId)) {
            return;
        }
        try {
            pReentrantLock.lock();
            checkVersionNoLock("logout");

            if (mForeAccount != null && StringUtils.equals(longAliId, mForeAccount.getLongNick())) {
                if (ImLog.debug()) {
                    ImLog.dLogin(sTAG, "logout current account." + longAliId);
                }
                clearUTAccountInfo();
                mForeAccount = null;

            }

            ContentValues values = new ContentValues();
            values.put("SURVIVE_STATUS", 0);
            String selection = "LONG_NICK = ?";
            String[] selectionArgs = new String[] {longAliId};
            globalDBProvider.update(Account.class, values, selection, selectionArgs);

            // This lookup runs before the cache removal below, so it hits the cached account.
            // Removing first would make getAccount read the row again and put it back into the
            // cache.
            AccountEntity accountEntity = getAccount(longAliId);
            if (accountEntity != null) {
                accountHistoryManager.logout(accountEntity.getUserId());
            }
            mAccounts.remove(longAliId);
            increaseVerNoLock("logout");
        } finally {
            pReentrantLock.unlock();
        }
    }

    /**
     * @param statuss 需要查询的 SURVIVE_STATUS
     */
    public List<Account> queryAccountList(int... statuss) {
        // Builds the IN clause on SURVIVE_STATUS followed by " and ACCOUNT_LOGIN_TYPE =? ". Each
        // status gets one argument, a final "0" is added for the login type, and rows come newest
        // login first. Example: queryAccountList(2, 1) passes arguments ["2", "1", "0"].
        String selection = SqlUtils.buildIn("SURVIVE_STATUS", statuss.length);
        StringBuffer stringBuffer = new StringBuffer(selection);
        stringBuffer.append(" and ").append("ACCOUNT_LOGIN_TYPE").append(" =? ");

        String[] selectionArgs = new String[statuss.length + 1];
        for (int i = 0; i < statuss.length; i++) {
            selectionArgs[i] = String.valueOf(statuss[i]);
        }
        selectionArgs[selectionArgs.length - 1] = String.valueOf(0);
        String orderBy = "LAST_LOGIN_TIME desc ";
        return globalDBProvider.queryForList(Account.class, stringBuffer.toString(), selectionArgs, orderBy);
    }

    /**
     * 有登录态的账号列表
     */
    public List<Account> queryLoginedList() {
        // Selects rows with a positive user id, a nick, an MTOP token and login type 0. They are
        // ordered by SURVIVE_STATUS descending and then newest login, so current (2) comes before
        // background (1) and logged out (0).
        StringBuilder orderBy = new StringBuilder();
        orderBy.append("SURVIVE_STATUS").append(" desc, ").append("LAST_LOGIN_TIME").append(" desc ");
        return globalDBProvider.queryForList(Account.class,
                "USER_ID >0  and NICK is not null  and MTOP_TOKEN is not null and ACCOUNT_LOGIN_TYPE = 0", null, orderBy.toString());
    }

    /**
     * The stored account that signed in last; null when none is stored.
     */
    public Account getLastAccount() {
        List<Account> accounts = queryAllAccount();
        return accounts == null || accounts.isEmpty() ? null : accounts.get(0);
    }

    /**
     * The account's business domain names kept on the device, joined with ", "; null when the
     * account is unknown or nothing valid is kept.
     */
    public String getDomainName(String longNick) {
        Account account = getAccount(longNick);
        return account == null ? null : QNUserManager.getInstance().getCachedDomainNames(account);
    }

    public List<Account> queryAllAccount() {
        // Every row, whatever its status or login type, newest login first.
        return globalDBProvider.queryForList(Account.class, null, null, "LAST_LOGIN_TIME desc ");
    }

    /**
     * The accounts logged in through the open account masterLongNick: each keeps that long nick in
     * OPEN_ACCOUNT_LONG_NICK.
     */
    public List<Account> queryAllSubOpenAccounts(String masterLongNick) {
        // An empty master long nick gives a new empty list without querying.
        if (StringUtils.isEmpty(masterLongNick)) {
            return new ArrayList<Account>();
        }
        return globalDBProvider.queryForList(Account.class, "OPEN_ACCOUNT_LONG_NICK = ?",
                new String[]{masterLongNick}, "LAST_LOGIN_TIME desc ");
    }

    /**
     * Like queryLoginedList without the nick and token conditions, so logged-out rows with a
     * positive user id are included; ordered only by newest login.
     */
    public List<Account> queryExistList() {
        return globalDBProvider.queryForList(Account.class, "USER_ID >0 and ACCOUNT_LOGIN_TYPE = 0", null,
                "LAST_LOGIN_TIME desc ");
    }

    /**
     * 账号信息迁移到global 之前的DB 版本上限
     */
    private static final int ADD_DB_VER = 60;

    /**
     * 从之前的DB 将账号信息 迁移到global
     */

    public void recoverAccountDbToGlobal(int dbVersion) {
        // Runs only for a previous database version from 1 to 59; for example 45 migrates, while 0
        // or 60 just logs. It copies every Account row from the old database into the global one,
        // reloads the cache, and deletes the old rows only when the insert reported rows. Accounts
        // holding both an MTOP token and sid are also written as history entries marked not
        // input-valid, with login type 0.
        if (dbVersion >= ADD_DB_VER || dbVersion <= 0) {
            ImLog.eLogin(sTAG, "recoverAccountDbToGlobal. last DB ver =" + dbVersion + ", db not upgrade");
            return;
        }
        ImLog.dLogin(sTAG, "recoverAccountDbToGlobal");
        List<Account> accounts = dbProvider.queryForList(Account.class, null, null, "LAST_LOGIN_TIME desc ");
        if (accounts != null && !accounts.isEmpty()) {
            try {
                int replaceCount = globalDBProvider.insertTx(accounts);
                recoverAccounts();
                if (replaceCount > 0) {
                    //删除旧数据
                    dbProvider.delete(Account.class, null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ImLog.eLogin(sTAG, e.getMessage());
            }
            // Runs even when the copy above failed, using the accounts already read from the old
            // database.
            try {
                List<AccountHistory> accountHistories = new ArrayList<>(accounts.size());
                for (Account account : accounts) {
                    if (StringUtils.isNotEmpty(account.getMtopToken()) && StringUtils.isNotEmpty(account.getMtopSid())) {
                        //尝试将旧的账号 都加入 账号历史记录表
                        AccountHistory accountHist = new AccountHistory();
                        accountHist.shallowCopy(account);
                        accountHist.setAccountInputValid(0);
                        accountHist.setAccountLoginType(0);
                        accountHistories.add(accountHist);
                        if (ImLog.debug()) {
                            ImLog.dLogin(sTAG, "recoverAccountDbToGlobal. account=" + account.getNick());
                        }
                    }
                }
                globalDBProvider.insertTx(accountHistories);
            } catch (Exception e) {
                e.printStackTrace();
                ImLog.eLogin(sTAG, e.getMessage());
            }
        }
    }

    private static Boolean sShouldRecoverAllAccount = null;

    /**
     * Reads the flag from the app cache preferences once, defaulting to false, and keeps it in
     * sShouldRecoverAllAccount. Later changes to that preference are not seen for the rest of the
     * process.
     */
    private static boolean shouldRecoverAllAccount() {
        if (sShouldRecoverAllAccount != null) {
            return sShouldRecoverAllAccount;
        }
       sShouldRecoverAllAccount = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),
                "imAb", "shouldRecoverAllAccount", false);
       return sShouldRecoverAllAccount;
    }


    /**
     * Rebuilds the cache from the database. With the flag set it loads every logged-in row
     * (queryLoginedList); otherwise it loads login-type-0 rows with status 2 or 1. The cache and
     * current account are emptied first, entries go in directly by long nick, and the last
     * status-2 row in query order becomes current. A changed current nick is reported. On an
     * exception the error is logged and accounts, possibly null, is returned.
     */
    public List<Account> recoverAccounts() {
        ImLog.dLogin(sTAG, "recoverAccounts");
        List<Account> accounts = null;
        try {
            pReentrantLock.lock();
            if (shouldRecoverAllAccount()) {
                accounts = queryLoginedList();
            } else {
                accounts = queryAccountList(2, 1);
            }
            mForeAccount = null;
            mAccounts.clear();
            if (accounts != null) {
                for (Account account : accounts) {
                    if (account != null) {
                        mAccounts.put(account.getLongNick(), account);
                        if (account.getSurviveStatus() != null && account.getSurviveStatus() == 2) {
                            mForeAccount = account;
                        }
                    }
                }
            }
            if (mForeAccount != null) {
                if (!TextUtils.equals(mForeAccount.getNick(), utUserNick)) {
                    updateUTAccountInfo(mForeAccount);
                }
            }

            return accounts;
        } catch (Exception e) {
            e.printStackTrace();
            ImLog.eLogin(sTAG, e.getMessage());
        } finally {
            pReentrantLock.unlock();
        }
        return accounts;
    }

    /**
     * Removes at most one cached entry with the same nick, then stores the account under its long
     * nick. Example: with "L1" cached for nick "x", adding a nick-"x" account whose long nick is
     * "L2" leaves only "L2".
     */
    private void safeInsertAccountMap(Account account) {
        try {
            pReentrantLock.lock();
            for (Map.Entry<String, Account> accountEntry : mAccounts.entrySet()) {
                if (StringUtils.equals(accountEntry.getValue().getNick(), account.getNick())) {
                    mAccounts.remove(accountEntry.getKey());
                    break;
                }
            }
            mAccounts.put(account.getLongNick(), account);
        } finally {
            pReentrantLock.unlock();
        }
    }


    /**
     * When the long nick matches, forgets the cached current account, blanks the tracking identity
     * and bumps the version. The database status is left as it is, so the next getCurrentAccount
     * reads the status-2 row again.
     */
    public void resetCacheCurrentAccount(String longAliId) {
        try {
            pReentrantLock.lock();
            checkVersionNoLock("resetCacheCurrentAccount");

            if (mForeAccount != null && StringUtils.equals(longAliId, mForeAccount.getLongNick())) {
                mForeAccount = null;
                clearUTAccountInfo();
                increaseVerNoLock("resetCacheCurrentAccount");
            }
        } finally {
            pReentrantLock.unlock();
        }
    }


    /**
     * Replaces the row, then caches the account; zero replaced rows returns false with the cache
     * unchanged, and a null account throws. If it equals the current account it becomes the new
     * current reference, with a log when its status is not 2. A changed current nick is
     * re-reported before the version is bumped.
     */
    public boolean saveAccount(Account account) {
        if (account == null) {
            throw new RuntimeException("save account failed, param null.");
        }
        try {
            pReentrantLock.lock();
            checkVersionNoLock("saveAccount");
            int replaceCount = globalDBProvider.replace(account);
            if (replaceCount <= 0) {
                return false;
            }
            safeInsertAccountMap(account);
            if (account.equals(mForeAccount)) {
                if (ImLog.debug()) {
                    ImLog.dLogin(sTAG, "saveAccount, it is current account, survive statue is " + account.getSurviveStatus());
                }
                mForeAccount = account;
                if (mForeAccount.getSurviveStatus() == null || mForeAccount.getSurviveStatus() != 2) {
                    ImLog.eLogin(sTAG, "saveAccount. survive statue invalid.");
                }
            }

            if (mForeAccount != null) {
                if (!TextUtils.equals(mForeAccount.getNick(), utUserNick)) {
                    updateUTAccountInfo(mForeAccount);
                }
            }
            increaseVerNoLock("saveAccount");
        } finally {
            pReentrantLock.unlock();
        }
        return true;
    }

    /**
     * Marks the account as background (1) and saves it. Returns true even when saveAccount returns
     * false; a null account is skipped.
     */
    public boolean saveAndSetBackAccount(Account account) {
        if (account != null) {
            account.setSurviveStatus(1);
            saveAccount(account);
        }
        return true;
    }

    /**
     * Makes the account current: status 2, cached and reported. One batch then demotes every
     * status-2 row to 1 and delete-inserts the account by NICK. The demotion comes first so the
     * freshly inserted status-2 row keeps its status. recoverAccounts afterwards reloads the cache
     * outside the lock.
     */
    public void saveAndSetCurrentAccount(Account account) {
        if (account == null) {
            return;
        }
        try {
            pReentrantLock.lock();
            account.setSurviveStatus(2);
            if (ImLog.debug()) {
                ImLog.dLogin(sTAG, "saveAndSetCurrentAccount " + account.getNick());
            }
            mForeAccount = account;
            safeInsertAccountMap(account);


            if (!TextUtils.equals(account.getNick(), utUserNick)) {
                updateUTAccountInfo(account);
            }
            //以前的当前账号置为后台账号
            ContentOpBuilder contentOpBuilder = ContentOpBuilder.create("com.alibaba.icbu.app.seller.global");
            ContentValues contentValues = new ContentValues();
            contentValues.put("SURVIVE_STATUS", 1);
            contentOpBuilder.addUpdateOp(Account.class, contentValues,
                    "SURVIVE_STATUS = ?", new String[] {String.valueOf(2)});


            contentOpBuilder.addDeleteInsert(Account.class, account, "NICK=?", new String[] {account.getNick()});

            globalDBProvider.applyBatch(contentOpBuilder.getOperations());
            increaseVerNoLock("saveAndSetCurrentAccount");
        } finally {
            pReentrantLock.unlock();
        }
        recoverAccounts();

        //如果恢复之后, 还是拿不到当前登陆账号, 则将当前账号缓存的mForeAccount
        if (mForeAccount == null) {
            mForeAccount = account;
            safeInsertAccountMap(mForeAccount);
        }
    }

    /**
     * Saves an account passed as IAccount while keeping device-only fields from the stored row
     * with the same user id: survive status, remember-me and MTOP token expiry. A non-Account
     * object fails the cast and is logged; like a null account or zero replaced rows, it makes the
     * method return false.
     */
    public boolean saveWithKeepLocalInfo(IAccount iaccount) {
        Account account = null;
        try {
            if (iaccount != null) {
                account = (Account) iaccount;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (account != null) {
            AccountEntity accountFromDisk = queryAccountByUserId(account.getUserId());
            if (accountFromDisk == null) {
                if (ImLog.debug()) {
                    ImLog.eLogin(sTAG, "saveWithKeepLocalInfo local is null " + account);
                }
            } else {
                account.setSurviveStatus(accountFromDisk.getSurviveStatus());
                account.setRememberMe(accountFromDisk.getRememberMe());
                account.setMtopTokenExpiredTime(accountFromDisk.getMtopTokenExpiredTime());
            }
            try {
                pReentrantLock.lock();
                checkVersionNoLock("saveWithKeepLocalInfo");
                int replaceCount = globalDBProvider.replace(account);
                if (replaceCount > 0) {
                    safeInsertAccountMap(account);
                    if (account.equals(mForeAccount)) {
                        mForeAccount = account;
                    }
                    increaseVerNoLock("saveWithKeepLocalInfo");
                    return true;
                }
            } finally {
                pReentrantLock.unlock();
            }
        }
        return false;
    }

    /**
     * Switches the current account to the long nick, taken from the cache or the database; returns
     * false when none exists. Memory is updated first. One batch then demotes status-2 rows to 1
     * and promotes rows with the account's nick to 2, in that order so the promoted row is not
     * demoted. Returns whether the batch reported changes.
     */
    public boolean setCurrentAccount(String longAliId) {
        boolean change = false;
        try {
            pReentrantLock.lock();
            checkVersionNoLock("setCurrentAccount");
            if (ImLog.debug()) {
                ImLog.dLogin(sTAG, "setCurrentAccount " + longAliId);
            }
            Account account = mAccounts.get(longAliId);
            if (account == null) {
                account = queryAccountByLongNick(longAliId);
                if (account == null) {
                    if (ImLog.debug()) {
                        ImLog.eLogin(sTAG, "setCurrentAccount failed. " + longAliId + " account not exit.");
                    }
                    return false;
                }
                safeInsertAccountMap(account);
            }
            increaseVerNoLock("setCurrentAccount");
            account.setSurviveStatus(2);
            mForeAccount = account;
            if (!TextUtils.equals(account.getNick(), utUserNick)) {
                updateUTAccountInfo(account);
            }
            ContentOpBuilder contentOpBuilder = ContentOpBuilder.create("com.alibaba.icbu.app.seller.global");
            ContentValues contentValues = new ContentValues();
            //更新当前登录账号 为上一次登录账号
            contentValues.put("SURVIVE_STATUS", 1);
            contentOpBuilder.addUpdateOp(Account.class, contentValues, "SURVIVE_STATUS = ?", new String[] {String.valueOf(2)});
            contentValues = new ContentValues();
            //更新最新的指定登录账号 为当前登录账号
            contentValues.put("SURVIVE_STATUS", 2);
            contentOpBuilder.addUpdateOp(Account.class, contentValues, "NICK = ?", new String[] {mForeAccount.getNick()});

            Integer updateCount = globalDBProvider.applyBatch(contentOpBuilder.getOperations());
            if (updateCount > 0) {
                change = true;
            }
        } finally {
            pReentrantLock.unlock();
        }
        return change;
    }

    /**
     * 单独更新某些字段
     *
     * @param longAliId    longAliid
     * @param contentValue 需要更新的内容
     */
    public int update(String longAliId, ContentValues contentValue) {
        // Returns -1 for null or empty values without touching the database; otherwise returns the
        // count of rows updated by LONG_NICK. Cached accounts are not changed and the version is
        // not bumped, so mAccounts keeps the old values until the cache is reloaded.
        if (contentValue == null || contentValue.size() == 0) {
            return -1;
        }
        String selection = "LONG_NICK=?";
        String[] selectionArgs = new String[] {longAliId};
        return globalDBProvider.update(Account.class, contentValue, selection, selectionArgs);
    }

    /**
     * Updates the avatar in the history record, the cached account and the row. The row update
     * runs even when no account is found, and the result is the account or null. The first lookup
     * runs before the lock; the second, inside it, normally hits the cache.
     */
    public Account updateAccountAvatar(String longNick, String avatar) {
        AccountEntity accountEntity = getAccount(longNick);
        if (accountEntity != null) {
            accountHistoryManager.updateAccountAvatar(accountEntity.getUserId(), avatar);
        }
        Account account;
        try {
            pReentrantLock.lock();
            checkVersionNoLock("updateAccountAvatar");
            account = getAccount(longNick);
            if (account != null) {
                account.setAvatar(avatar);
            }
            ContentValues values = new ContentValues();
            values.put("AVATAR", avatar);
            globalDBProvider.update(Account.class, values, "LONG_NICK=?", new String[] {longNick});
            increaseVerNoLock("updateAccountAvatar");
        } finally {
            pReentrantLock.unlock();
        }
        return account;
    }

    /**
     * Only an already cached account gets the new job id and name; there is no database fallback.
     * JOB_STATUS is written only when jobStatus is -1 or more, so for example -2 leaves the stored
     * status unchanged. The cached object never gets jobStatus.
     */
    public void updateAccountDomainInfo(String longNick, int jobId, String jobName, int jobStatus) {
        try {
            pReentrantLock.lock();
            checkVersionNoLock("updateAccountDomainInfo");
            AccountEntity accountEntity = mAccounts.get(longNick);
            if (accountEntity != null) {
                accountEntity.setJobId(jobId);
                accountEntity.setJobName(jobName);
            }
            ContentValues values = new ContentValues();
            values.put("JOB_ID", jobId);
            values.put("JOB_NAME", jobName);
            if (jobStatus >= -1) {
                values.put("JOB_STATUS", jobStatus);
            }
            globalDBProvider.update(Account.class, values, "LONG_NICK=?", new String[] {longNick});
            increaseVerNoLock("updateAccountDomainInfo");
        } finally {
            pReentrantLock.unlock();
        }
    }

    /**
     * Writes DISPLAY_NAME and, only when a row changed, updates the account returned by
     * getAccount, which loads it into the cache if it is missing.
     */
    public void updateDisplayName(String longNick, String displayName) {
        ContentValues values = new ContentValues();
        values.put("DISPLAY_NAME", displayName);
        if (globalDBProvider.update(Account.class, values, "LONG_NICK=?", new String[] {longNick}) > 0) {
            getAccount(longNick).setDisplayName(displayName);
        }
    }

    /**
     * Whether the account has the domain of the code open (as the server lists the account's
     * domains; blocks on that request).
     */
    public boolean isUserDomain(long userId, String domainCode) {
        Account account = getAccount(userId);
        return account != null && QNUserManager.getInstance().getDomainByCode(account, domainCode) != null;
    }

    /**
     * Stores the signature (self description) of the account, in the cached account too once the
     * database changed a row.
     */
    public void updateSignature(String longNick, String signature) {
        ContentValues values = new ContentValues();
        values.put("SELF_DESC", signature);
        if (globalDBProvider.update(Account.class, values, "LONG_NICK=?", new String[] {longNick}) > 0) {
            Account account = getAccount(longNick);
            if (account != null) {
                account.setSelfDesc(signature);
            }
        }
    }

    /**
     * Stores LAST_WW_LOGIN_TOKEN on the row only; cached objects and the version are not touched.
     */
    public void updateWXToken(String longNick, String token) {
        ContentValues values = new ContentValues();
        values.put("LAST_WW_LOGIN_TOKEN", token);
        globalDBProvider.update(Account.class, values, "LONG_NICK=?", new String[] {longNick});
    }

    /**
     * Holder idiom: sInstance is created during this class's initialisation, which the JVM runs
     * once, on the first getInstance call.
     */
    public static class SingletonHolder {
        private static final AccountManager sInstance = new AccountManager();

        private SingletonHolder() {
        }
    }
}
