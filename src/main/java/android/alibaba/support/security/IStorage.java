package android.alibaba.support.security;

/**
 * Read access to the values kept in the secure storage of the security module.
 */
public interface IStorage {

    /**
     * The stored value of that key, or null when there is none.
     */
    String getData(String key);
}
