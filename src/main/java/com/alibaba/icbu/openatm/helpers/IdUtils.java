package com.alibaba.icbu.openatm.helpers;

import java.util.HashMap;
import java.util.Map;

/**
 * The IM ids of this package: the online status ("online", "stealth" or "logout") chosen for each
 * user id.
 */
public final class IdUtils {
    private static final IdUtils INSTANCE = new IdUtils();

    private final Map<String, String> statuses = new HashMap<>();

    private IdUtils() {
    }

    public static IdUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The status chosen for the user; "online" when none was chosen.
     */
    public synchronized String getStatus(String userId) {
        String status = statuses.get(userId);
        return status == null ? "online" : status;
    }

    public synchronized void setStatus(String userId, String status) {
        statuses.put(userId, status);
    }
}
