package com.alibaba.android.intl.teldrassil.base.inter;

import java.util.Map;

/**
 * What a Flutter page handed back when it closed: whether it succeeded, and its result values.
 */
public class FlutterRouterResponse {
    public boolean success;
    public final Map<String, Object> result;

    public FlutterRouterResponse(boolean success, Map<String, Object> result) {
        this.success = success;
        this.result = result;
    }
}
