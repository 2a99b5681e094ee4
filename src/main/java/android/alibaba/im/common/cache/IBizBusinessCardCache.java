package android.alibaba.im.common.cache;

/**
 * The local store of business cards; initTable makes sure its table exists.
 */
public interface IBizBusinessCardCache {

    void initTable();
}
