package android.alibaba.track.impl.service;

/**
 * Cache service used when the app sets none: the app's shared preferences store.
 */
public class DefaultCacheServiceImpl extends CacheService {
}
