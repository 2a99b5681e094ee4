package android.alibaba.support.hybird.zcache;

/**
 * Where the cache configuration strings are kept between runs.
 */
public interface IZCacheConfigStore {

    /**
     * @return the string stored under the key, or null/empty when there is none
     */
    String getCache(String cacheKey);

    void setCache(String cacheKey, String cacheConfig);
}
