// Written from the program's own callers: the members they use. The login history and the saved
// sessions are kept for the life of the process.
package com.ali.user.mobile.security;

import android.text.TextUtils;

import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.LoginHistory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Holds the login history and a set of session user ids in static fields. Each method that touches
 * them is synchronized on the class.
 */
public class SecurityGuardManagerWraper {
    private static final LoginHistory sLoginHistory = new LoginHistory();
    private static final Set<String> sSessionUserIds = new HashSet<String>();

    static {
        // The list starts empty, not null, so the null checks below matter only if a caller
        // replaces it.
        sLoginHistory.accountHistory = new ArrayList<HistoryAccount>();
    }

    public static synchronized void emptySessionListFromFile() {
        sSessionUserIds.clear();
    }

    public static synchronized LoginHistory getLoginHistory() {
        return sLoginHistory;
    }

    public static String getWUA() {
        return null;
    }

    public static synchronized HistoryAccount matchHistoryAccount(String account) {
        // Empty input or a missing list gives null. Otherwise the first entry whose userInputName
        // equals the account exactly (case-sensitive) is returned.
        if (TextUtils.isEmpty(account) || sLoginHistory.accountHistory == null) {
            return null;
        }
        for (HistoryAccount historyAccount : sLoginHistory.accountHistory) {
            if (historyAccount != null && account.equals(historyAccount.userInputName)) {
                return historyAccount;
            }
        }
        return null;
    }

    public static synchronized void removeHistoryAccount(HistoryAccount account) {
        if (account == null || sLoginHistory.accountHistory == null) {
            return;
        }
        Iterator<HistoryAccount> it = sLoginHistory.accountHistory.iterator();
        while (it.hasNext()) {
            HistoryAccount item = it.next();
            // Every entry that is the same object or has the same userId is removed, so all
            // duplicates of one user go. Removing through the iterator keeps the loop valid while
            // deleting.
            if (item == account || (item != null && item.userId == account.userId)) {
                it.remove();
            }
        }
    }

    /**
     * Removing an id that isn't in the set does nothing.
     */
    public static synchronized void removeSessionModelFromFile(String userId) {
        sSessionUserIds.remove(userId);
    }
}
