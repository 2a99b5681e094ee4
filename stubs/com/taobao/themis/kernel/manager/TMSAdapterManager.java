/*
 * Stand-in for the Themis mini-program container (com.taobao.themis.kernel.manager): the adapters the
 * container works through, written from what its callers use. The adapters here are this build's
 * stand-ins, each made once on first use with its no-argument constructor.
 */
package com.taobao.themis.kernel.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TMSAdapterManager {
    private static final Map<Class<?>, Object> ADAPTERS = new ConcurrentHashMap<>();

    public static <T> T getNotNull(Class<T> adapterClass) {
        Object adapter = ADAPTERS.computeIfAbsent(adapterClass, c -> {
            try {
                return c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no adapter for " + c.getName(), e);
            }
        });
        return adapterClass.cast(adapter);
    }
}
