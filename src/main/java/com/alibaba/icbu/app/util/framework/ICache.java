package com.alibaba.icbu.app.util.framework;

/**
 * A cache of byte arrays under integer keys, each entry with its own time to live.
 */
public interface ICache {
    /**
     * Uptime in milliseconds when the cache was created.
     */
    long getBirthday();

    /**
     * Stores data under id; it stays readable for ttl milliseconds.
     */
    void putData(int id, byte[] data, long ttl);

    /**
     * The live data stored under id, or null.
     */
    byte[] getData(int id);

    /**
     * Removes the entry of id; returns the number of bytes freed where the cache tracks sizes.
     */
    long remove(int id);

    /**
     * Drops the expired entries; returns the number of bytes freed where the cache tracks sizes.
     */
    long gc();

    /**
     * Drops every entry; returns the number of bytes freed where the cache tracks sizes.
     */
    long clean();

    /**
     * Whether the entries outlive the process.
     */
    boolean isPermanent();
}
