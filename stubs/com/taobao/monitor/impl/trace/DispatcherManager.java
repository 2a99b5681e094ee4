// Stand-in for the APM SDK's dispatcher registry: the dispatchers by name
// ("CUSTOM_PAGE_LIFECYCLE_DISPATCHER" is the custom page lifecycle one).
package com.taobao.monitor.impl.trace;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DispatcherManager {

    private static final Map<String, AbsDispatcher> DISPATCHERS = new ConcurrentHashMap<>();

    static {
        DISPATCHERS.put("CUSTOM_PAGE_LIFECYCLE_DISPATCHER", new CustomPageLifecycleDispatcher());
    }

    /** @return the dispatcher of that name, or null */
    public static AbsDispatcher getDispatcher(String name) {
        return name == null ? null : DISPATCHERS.get(name);
    }
}
