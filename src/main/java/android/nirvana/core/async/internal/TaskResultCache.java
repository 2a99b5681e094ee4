/*
 * Process-wide map from string keys to task results, reached through the single INSTANCE. Every
 * method ignores a null key, and putCache also ignores a null value, so a null result from
 * getCache means either no entry or a null key.
 */
package android.nirvana.core.async.internal;

import java.util.HashMap;
import java.util.Map;

public class TaskResultCache {

    private static final TaskResultCache INSTANCE = new TaskResultCache();
    private final Map<String, Object> resultCache = new HashMap<>();

    public static TaskResultCache getInstance() {
        return INSTANCE;
    }

    public Object getCache(String key) {
        if (key != null) {
            return resultCache.get(key);
        }
        return null;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public String putCache(String key, Object object) {
        if (key != null && object != null) {
            resultCache.put(key, object);
        }
        return key;
    }

    public Object removeCache(String key) {
        if (key != null) {
            return resultCache.remove(key);
        }
        return null;
    }

}
