package com.alibaba.openatm.openim.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Unread counts of an account's conversations: the total, how many conversations were counted, and
 * each conversation's count by its user id.
 */
public class AllConvUnread {
    public int count;
    public int listSize;
    public Map<UserId, Integer> unreadMap = new HashMap<>();
}
