package com.alibaba.icbu.alisupplier.bizbase.base.download;

import android.util.Pair;

import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The user's rights for paid content: the medal (level and name) of each account and payment by
 * score. No rights back-end is reachable from this build, so a payment is never made (it answers
 * unpaid) and the server's medal is never known; the cache holds only what was put in it.
 */
public class UserRightsManager {

    private static final Map<Long, Pair<Long, String>> sMedals = new ConcurrentHashMap<>();

    /**
     * The cached medal of the account (level, name), or null when none is known.
     */
    public Pair<Long, String> getMedalFromCache(IAccount account) {
        if (account == null) {
            return null;
        }
        return sMedals.get(account.getUserId());
    }

    /**
     * Asks the rights back-end for the account's medal and caches it; without a back-end the
     * cache stays as it is. Returns the cached medal.
     */
    public Pair<Long, String> getMedalFromServer(IAccount account) {
        return getMedalFromCache(account);
    }

    /**
     * Pays the price with the account's score. Always false: there is no back-end to pay.
     */
    public boolean payByScore(IAccount account, Integer price) {
        return false;
    }
}
