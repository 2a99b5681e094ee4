/*
 * Stores one login-history row per user id in the global database and offers queries and column
 * updates on it. saveHistoryAccount and updateLoginId read the stored row through query, change it
 * and write it back through replace, while the other writers run SQL updates keyed on USER_ID. A
 * static map keyed by the user id string mirrors rows that pass through replace or
 * queryAllAccountHistory. delete removes entries from that map, but column updates leave it
 * unchanged. Each row carries a validity flag (VALID or INVALID) and a site bit mask, and
 * convertLoginHistorySite maps every site to the ICBU bit.
 */
package com.taobao.daldafen.core.account.manager;

import android.content.ContentValues;

import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountHistory;
import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountHistoryEntity;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.utils.SqlUtils;
import com.taobao.steelorm.dao.DBProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AccountHistoryManager {
    private static final String TAG = "AccountHistoryManager";
    public static final int VALID = 0;
    public static final int INVALID = -1;

    // 站点位标记
    private static final int LOGIN_HISTORY_SITE_TAOBAO = 1; // 1
    /**
     * The site bits are combined with OR in the LOGIN_HISTORY_SITE column, so one row can hold
     * several sites; for example 2 | 4 = 6.
     */
    private static final int LOGIN_HISTORY_SITE_CBU = 1 << 1; // 2
    private static final int LOGIN_HISTORY_SITE_ICBU = 1 << 2; // 4
    private static final int LOGIN_HISTORY_SITE_OPENACCOUNT = 1 << 3; // 8

    /**
     * It is static, so every instance of the manager shares this cache, and the concurrent map
     * allows reads and writes from different threads.
     */
    private static ConcurrentHashMap<String, AccountHistory> accountHistoryMap = new ConcurrentHashMap<String, AccountHistory>(5);


    private DBProvider globalDBProvider = DBManager.getGlobalDBProvider();

    public AccountHistoryManager() {
    }

    /**
     * Clears the three stored token columns for the user and returns true only when at least one
     * row changed.
     */
    public boolean cleanAutoLoginToken(long userId) {
        String[] selectionArgs = new String[] {
                String.valueOf(userId)
        };

        ContentValues values = new ContentValues();
        values.putNull("MTOP_TOKEN");
        values.putNull("TOP_ACCESSTOKEN");
        values.putNull("MTOP_SID");

        return globalDBProvider.update(AccountHistory.class, values, "USER_ID = ?", selectionArgs) > 0;
    }

    public boolean delete(long userId) {
        // The cache entry is dropped before the database delete, so it is gone even when that
        // delete matches no row.
        accountHistoryMap.remove(String.valueOf(userId));
        String[] selectionArgs = new String[] {
                String.valueOf(userId)
        };
        return globalDBProvider.delete(AccountHistory.class, "USER_ID = ?", selectionArgs) > 0;
    }

    /**
     * With the mask always 4, a row whose mask is 6 passes (6 & 4 = 4), while a row with mask 2 or
     * null is dropped. A null or empty query result is returned as it is.
     */
    public List<AccountHistory> getAllValidAccountHistory(int site) {
        List<AccountHistory> accountHistoryList = queryAllValidAccountHistory();
        if (accountHistoryList != null && accountHistoryList.size() > 0) {
            List<AccountHistory> filteredList = new ArrayList<>();
            int loginHistorySite = convertLoginHistorySite(site);
            for (AccountHistory accountHistory : accountHistoryList) {
                if (accountHistory.getLoginHistorySite() != null
                        && ((accountHistory.getLoginHistorySite() & loginHistorySite) != 0)) {
                    filteredList.add(accountHistory);
                }

            }
            return filteredList;
        } else {
            return accountHistoryList;
        }
    }

    public void logout(long userId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("SURVIVE_STATUS", 0);
        String[] selectionArgs = new String[] {
                String.valueOf(userId)
        };
        globalDBProvider.update(AccountHistory.class, contentValues, "USER_ID = ?", selectionArgs);
    }

    public AccountHistory query(long userId) {
        String[] selectionArgs = new String[] {
                String.valueOf(userId)
        };
        AccountHistory accountHistory = globalDBProvider.queryForObject(AccountHistory.class, "USER_ID = ?", selectionArgs);
        return accountHistory;
    }

    /**
     * sync method, cost time
     */
    public List<AccountHistory> queryAccountList(int... surviveStatus) {
        // Builds one placeholder per status value, so three arguments give an IN list of three
        // bound strings. Rows come back with the oldest LAST_LOGIN_APP_TIME first.
        String selection = SqlUtils.buildIn("SURVIVE_STATUS", surviveStatus.length);
        String[] selectionArgs = new String[surviveStatus.length];
        for (int i = 0; i < surviveStatus.length; i++) {
            selectionArgs[i] = String.valueOf(surviveStatus[i]);
        }
        List<AccountHistory> accountHistoryList = globalDBProvider.queryForList(AccountHistory.class,
                selection,
                selectionArgs,
                "LAST_LOGIN_APP_TIME asc ");
        return accountHistoryList;
    }


    public List<AccountHistory> queryAllAccountHistory() {
        List<AccountHistory> accountHistoryList = globalDBProvider.queryForList(AccountHistory.class,
                null,
                null,
                "LAST_LOGIN_APP_TIME asc ");
        // Every row loaded here refreshes the cache, so getAllAccountHistoryCache reflects the
        // table only after this runs or after rows go through replace.
        if (accountHistoryList != null && accountHistoryList.size() != 0) {
            for (AccountHistory accountHistory : accountHistoryList) {
                accountHistoryMap.put(String.valueOf(accountHistory.getUserId()), accountHistory);
            }
        }

        return accountHistoryList;
    }

    public List<AccountHistory> queryAllValidAccountHistory() {
        String[] selectionArgs = new String[] {
                String.valueOf(VALID)
        };
        return globalDBProvider.queryForList(
                AccountHistory.class,
                "ACCOUNT_INPUT_VALID = ? ",
                selectionArgs,
                "LAST_LOGIN_APP_TIME asc ");
    }

    public boolean replace(AccountHistory accountHistory) {
        if (accountHistory == null) {
            return false;
        }

        // The cache is updated before the write, so it holds the new object even when the database
        // replace returns 0 or throws.
        accountHistoryMap.put(String.valueOf(accountHistory.getUserId()), accountHistory);

        int count = globalDBProvider.replace(accountHistory);
        boolean success = false;
        if (count > 0) {
            success = true;
        }
        return success;
    }

    public boolean saveHistoryAccount(IAccount account, boolean isHistory) {
        if (account == null) {
            return false;
        }

        AccountHistory accountHistory = null;
        // Starting from the stored row means any field that shallowCopy does not overwrite keeps
        // its stored value; when no row exists, a blank row is filled instead.
        accountHistory = query(account.getUserId());
        if (accountHistory == null) {
            accountHistory = new AccountHistory();
        }
        accountHistory.shallowCopy(account);

        // A history save, a missing flag or a flag already equal to VALID all give VALID. Only a
        // flag set to another value, as read after the copy, becomes INVALID.
        if (isHistory || accountHistory.getAccountInputValid() == null || accountHistory.getAccountInputValid() == VALID) {
            accountHistory.setAccountInputValid(VALID);
        } else {
            accountHistory.setAccountInputValid(INVALID);
        }

        // Replaces the whole mask with the converted bit, 4, rather than adding it to the bits
        // already stored.
        int loginHistorySite = convertLoginHistorySite(account.getUserSite()); // 转换site
        accountHistory.setLoginHistorySite(loginHistorySite);

        try {
            return replace(accountHistory);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Adds or removes the converted bit on the stored mask, then writes the flag and the mask in
     * one update. For INVALID with a stored mask of 6, ~4 & 6 = 2, which is above 0, so VALID is
     * written; with mask 4 the result is 0, so INVALID is kept. Returns false when no row exists.
     */
    public boolean setInputValid(long userId, int site, int value) {
        AccountHistory h = query(userId);
        if (h == null) {
            return false;
        }

        int loginHistorySite = convertLoginHistorySite(site);
        // A null mask counts as 0, so adding a bit to it gives just that bit.
        int curLoginHistorySite = (h.getLoginHistorySite() == null) ? 0 : h.getLoginHistorySite();

        if (value == VALID) {
            // 有效的时候用或
            curLoginHistorySite = curLoginHistorySite | loginHistorySite;
        } else {
            // 取反后做交，去掉该site
            curLoginHistorySite = (~loginHistorySite) & curLoginHistorySite;
            if (curLoginHistorySite > 0) {
                // 还有site为有效，该账号有效
                value = VALID;
            }
        }

        String[] selectionArgs = new String[] {
                String.valueOf(userId)
        };

        ContentValues values = new ContentValues();
        values.put("ACCOUNT_INPUT_VALID", value);
        values.put("LOGIN_HISTORY_SITE", curLoginHistorySite);

        int count = globalDBProvider.update(AccountHistory.class, values,
                "USER_ID = ? ",
                selectionArgs);
        boolean success = false;
        if (count > 0) {
            success = true;
        }
        return success;
    }

    public void updateAccountAvatar(long userId, String avatar) {
        ContentValues values = new ContentValues();
        values.put("AVATAR", avatar);
        globalDBProvider.update(AccountHistory.class, values,
                "USER_ID=?",
                new String[]{String.valueOf(userId)});
    }

    public boolean updateLoginId(String loginId, long userId, int site) {
        AccountHistory accountHistory = query(userId);

        if (accountHistory == null) {
            return false;
        }

        // Here site is compared with 4 as given, without conversion, so only a site of 4 writes
        // the ICBU login id; any other value writes the general one.
        if (site == LOGIN_HISTORY_SITE_ICBU) {
            accountHistory.setIcbuLoginId(loginId);
        } else {
            accountHistory.setLoginId(loginId);
        }

        // Saving a login id also marks the row valid and stamps it with the server-corrected time,
        // which the ascending list queries sort by.
        accountHistory.setAccountInputValid(VALID);
        accountHistory.setLastLoginAppTime(TimeManager.getCorrectServerTime());
        try {
            return replace(accountHistory);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static List<AccountHistory> getAllAccountHistoryCache() {
        // Returns a new list built from the cache values, in map order rather than login time.
        return new ArrayList<AccountHistory>(accountHistoryMap.values());
    }

    // 所有站点都按icbu处理
    public int convertLoginHistorySite(int site) {
        // The argument is ignored, so every site number maps to the ICBU bit 4.
        return LOGIN_HISTORY_SITE_ICBU;
    }

}
