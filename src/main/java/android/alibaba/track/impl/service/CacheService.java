package android.alibaba.track.impl.service;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;

/**
 * 缓存服务。
 *
 */
@Deprecated
public class CacheService {
    public CacheService() {
    }

    /**
     * 通过缓存名称获取内容。
     *
     * @param context 上下文
     * @param cache   缓存名称
     * @return 缓存内容
     */
    public String getCacheString(Context context, String cache) {
        // Pure pass-through to AppCacheSharedPreferences, so values written through this class and
        // through that helper share one store.
        return AppCacheSharedPreferences.getCacheString(context, cache);
    }

    /**
     * 写缓存。
     *
     * @param context 上下文
     * @param cache   缓存名称
     * @param params  缓存内容
     */
    public void putCacheString(Context context, String cache, String params) {
        // Writes go to the same store that getCacheString reads.
        AppCacheSharedPreferences.putCacheString(context, cache, params);
    }
}
