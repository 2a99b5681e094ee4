package android.alibaba.hermes.im.db;

/**
 * Answer of a ChatFlagDbManager query: the stored flag, 0 when none is stored.
 */
public interface QueryCallback {

    void callback(int result);
}
