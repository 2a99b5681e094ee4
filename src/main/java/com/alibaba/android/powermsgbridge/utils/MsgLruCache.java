package com.alibaba.android.powermsgbridge.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ids of the last messages dispatched, to drop a message that arrives twice (over the live
 * link and through compensation). The oldest ids give way past the capacity.
 */
public class MsgLruCache {

    private static final int CAPACITY = 500;

    private final Map<String, Boolean> mIds = new LinkedHashMap<String, Boolean>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
            return size() > CAPACITY;
        }
    };

    /**
     * True when the id was seen before; a new id is remembered from now on.
     */
    public synchronized boolean hasKey(String msgId) {
        if (mIds.containsKey(msgId)) {
            mIds.get(msgId);
            return true;
        }
        mIds.put(msgId, Boolean.TRUE);
        return false;
    }

    public synchronized void clear() {
        mIds.clear();
    }
}
