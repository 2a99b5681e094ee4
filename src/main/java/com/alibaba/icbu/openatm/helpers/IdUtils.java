package com.alibaba.icbu.openatm.helpers;

import java.util.HashMap;
import java.util.Map;

/**
 * The IM ids of this package: the online status ("online", "stealth" or "logout") chosen for each
 * user id.
 */
public final class IdUtils {
    private static final IdUtils INSTANCE = new IdUtils();

    private static final AccountStore ACCOUNT_STORE = new AccountStore();

    private final Map<String, String> statuses = new HashMap<>();

    private IdUtils() {
    }

    public static IdUtils getInstance() {
        return INSTANCE;
    }

    public static AccountStore getAccountStore() {
        return ACCOUNT_STORE;
    }

    /**
     * The status chosen for the user; "online" when none was chosen.
     */
    public synchronized String getStatus(String userId) {
        String status = statuses.get(userId);
        return status == null ? "online" : status;
    }

    public String getOnlineStatus(String userId) {
        return getStatus(userId);
    }

    public synchronized void setStatus(String userId, String status) {
        statuses.put(userId, status);
    }

    /**
     * Whether two IM ids name the same user: equal once the site prefix of a long id is left out,
     * ignoring case (e.g. "enaliintabc" and "abc").
     */
    public static boolean isSameId(String first, String second) {
        if (first == null || second == null) {
            return first == second;
        }
        return shortId(first).equalsIgnoreCase(shortId(second));
    }

    private static String shortId(String id) {
        String prefix = com.alibaba.icbu.openatm.AccountConstants.ACCOUNT_PREFIX;
        return id.startsWith(prefix) ? id.substring(prefix.length()) : id;
    }
}
