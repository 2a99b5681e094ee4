// Stand-in for the message kit SDK: GlobalContainer, written from what the program's callers use.
package com.taobao.message.kit.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Registry of the kit's services: by interface alone, or by interface, account and channel. */
public class GlobalContainer {
    private final Map<String, Object> services = new ConcurrentHashMap<>();

    public static com.taobao.message.kit.core.GlobalContainer getInstance() { return GlobalContainerHolder.INSTANCE; }

    private static String key(Class<?> clazz, String identifier, String channelType) {
        return clazz.getName() + "#" + identifier + "#" + channelType;
    }

    public <T> void register(Class<T> clazz, T impl) {
        register(clazz, null, null, impl);
    }

    public <T> void register(Class<T> clazz, String identifier, String channelType, T impl) {
        String key = key(clazz, identifier, channelType);
        if (impl == null) {
            services.remove(key);
        } else {
            services.put(key, impl);
        }
    }

    /** The service registered for clazz alone, or null. */
    public <T> T get(Class<T> clazz) {
        return clazz.cast(services.get(key(clazz, null, null)));
    }

    private static final class GlobalContainerHolder {
        static final GlobalContainer INSTANCE = new GlobalContainer();
    }
}
