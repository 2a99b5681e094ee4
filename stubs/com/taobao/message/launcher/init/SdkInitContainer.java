// Stand-in for the message SDK launcher: SdkInitContainer, written from what the program's callers use.
// It keeps the init services registered for each (service type, identifier, channel type).
package com.taobao.message.launcher.init;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SdkInitContainer {
    private static final SdkInitContainer INSTANCE = new SdkInitContainer();
    private final Map<String, Object> services = new ConcurrentHashMap<>();

    public static SdkInitContainer getInstance() {
        return INSTANCE;
    }

    private static String key(Class<?> type, String identifier, String channelType) {
        return type.getName() + '|' + identifier + '|' + channelType;
    }

    public <T> void register(Class<T> type, String identifier, String channelType, T service) {
        if (service == null) {
            services.remove(key(type, identifier, channelType));
        } else {
            services.put(key(type, identifier, channelType), service);
        }
    }

    /** The service registered for the three keys, or null. */
    public <T> T get(Class<T> type, String identifier, String channelType) {
        return type.cast(services.get(key(type, identifier, channelType)));
    }
}
