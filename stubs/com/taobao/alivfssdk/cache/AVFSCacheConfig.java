/*
 * Stand-in for the storage SDK (alivfs): the size limits of a module's cache, in bytes.
 */
package com.taobao.alivfssdk.cache;

public class AVFSCacheConfig {
    /** Largest object kept in memory as well (not used by the file-only stand-in). */
    public Long fileMemMaxSize;
    /** Largest total size of the module's files; the oldest go first beyond it. */
    public Long limitSize;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AVFSCacheConfig config = new AVFSCacheConfig();

        public AVFSCacheConfig build() {
            return config;
        }
    }
}
