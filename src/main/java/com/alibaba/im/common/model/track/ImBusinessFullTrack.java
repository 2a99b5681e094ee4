package com.alibaba.im.common.model.track;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * The traces of one opening of a chat page, one per operation name, all under one business id.
 */
public class ImBusinessFullTrack {

    private final String mBusinessId;
    private final Map<String, ImFullTrack> mTraceItems = new HashMap<>();

    public ImBusinessFullTrack(String businessId) {
        mBusinessId = businessId;
    }

    public String getBusinessId() {
        return mBusinessId;
    }

    /**
     * The trace of the operation traceName, started on the first request for it.
     */
    @NonNull
    public synchronized ImFullTrack getTraceItem(String traceName) {
        ImFullTrack item = mTraceItems.get(traceName);
        if (item == null) {
            item = new ImFullTrack(mBusinessId, traceName);
            mTraceItems.put(traceName, item);
        }
        return item;
    }

    /**
     * Drops every trace kept so far; the next request for an operation starts a new one.
     */
    public synchronized void clearCache() {
        mTraceItems.clear();
    }
}
