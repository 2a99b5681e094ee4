package anet.channel.strategy;

import java.lang.reflect.Constructor;
import java.util.Map;

/**
 * Helpers of the strategy tables.
 */
final class StrategyUtils {

    private StrategyUtils() {
    }

    /**
     * The value under the key, created with the given constructor arguments when missing.
     */
    @SuppressWarnings("unchecked")
    static <T> T getOrCreate(Map<String, T> map, String key, Class<? extends T> cls, Class<?>[] parameterTypes,
                             Object... args) {
        T value = map.get(key);
        if (value != null) {
            return value;
        }
        try {
            Constructor<? extends T> constructor = cls.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            value = constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + cls.getName(), e);
        }
        map.put(key, value);
        return value;
    }

    /**
     * The parameter of a table refresh: the network the refresh is asked for.
     */
    static String getRefreshParam() {
        return anet.channel.util.NetworkStatusHelper.getStatus().getType();
    }
}
