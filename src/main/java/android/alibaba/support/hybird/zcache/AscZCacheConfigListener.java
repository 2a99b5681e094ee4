package android.alibaba.support.hybird.zcache;

/**
 * Told when a new cache configuration has arrived.
 */
public interface AscZCacheConfigListener {

    void onZCacheConfigUpdate(String config);
}
