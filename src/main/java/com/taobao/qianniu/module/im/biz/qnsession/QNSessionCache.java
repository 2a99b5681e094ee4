package com.taobao.qianniu.module.im.biz.qnsession;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unread IM message counts of the accounts in the background, by the id of the conversation that
 * stands for each such account in the foreground account's list.
 */
public class QNSessionCache {

    private final Map<String, Integer> bgAccountUnread = new ConcurrentHashMap<>();

    private QNSessionCache() {
    }

    public static QNSessionCache getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final QNSessionCache INSTANCE = new QNSessionCache();
    }

    public int getBgAccountWWUnread(String conversationId) {
        if (conversationId == null) {
            return 0;
        }
        Integer count = bgAccountUnread.get(conversationId);
        return count != null ? count : 0;
    }

    public void setBgAccountWWUnread(String conversationId, int count) {
        if (conversationId == null) {
            return;
        }
        if (count <= 0) {
            bgAccountUnread.remove(conversationId);
        } else {
            bgAccountUnread.put(conversationId, count);
        }
    }

    /**
     * Forgets the counts of every conversation whose id ends with the account id.
     */
    public void removeAccount(String accountId) {
        if (accountId == null) {
            return;
        }
        for (String key : bgAccountUnread.keySet()) {
            if (key.endsWith(accountId)) {
                bgAccountUnread.remove(key);
            }
        }
    }

    public int getTotalBgUnread() {
        int total = 0;
        for (Integer count : bgAccountUnread.values()) {
            total += count;
        }
        return total;
    }
}
