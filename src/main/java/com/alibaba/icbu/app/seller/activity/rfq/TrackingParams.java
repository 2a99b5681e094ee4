package com.alibaba.icbu.app.seller.activity.rfq;

import java.util.HashMap;
import java.util.Map;

/**
 * Values the RFQ open-market flow carries from one page to the next for its tracking, such as
 * the categories chosen at the start.
 */
public final class TrackingParams {
    private static final TrackingParams INSTANCE = new TrackingParams();

    private final Map<String, String> params = new HashMap<>();

    private TrackingParams() {
    }

    public static TrackingParams getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, String value) {
        params.put(key, value);
    }
}
