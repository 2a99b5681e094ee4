/*
 * Keeps one process-wide factory whose root directory is given once to init and holds every file
 * cache the factory makes; memory caches get a capped size. getInstance returns null until init
 * has run.
 */
package com.alibaba.icbu.app.util.cache;

import com.alibaba.icbu.app.util.AliIoUtil;
import com.alibaba.icbu.app.util.framework.ICache;

import java.io.File;

public class CacheFactory {
    private static CacheFactory instance;
    private String path;
    private boolean isFileCacheReady;

    private final String tempFileName = "__temp";
    private final int maxMemorySize = 2*1024*1024; // 2M

    private CacheFactory(String path) {
        initFileCache(path);
    }

    /**
     * Only the first call takes effect; a path passed in a later call is ignored.
     */
    public static void init(String path) {
        if (instance == null) {
            synchronized (CacheFactory.class) {
                if (instance == null) {
                    instance = new CacheFactory(path);
                }
            }
        }
    }

    public static CacheFactory getInstance() {
        return instance;
    }

    /**
     * Adds a trailing separator, so "/a/b" becomes "/a/b/" and cache names can be appended
     * directly. Readiness is whatever mkdirs returns for the "__temp" subdirectory.
     */
    private void initFileCache(String path) {
        if (path.length() == 0) {
            throw new IllegalArgumentException("File path is invalid!");
        } else if (path.charAt(path.length() - 1) != File.separatorChar) {
            path += File.separatorChar;
        }
        this.path = path;
        File dir = new File(path);
        File tempDir = new File(dir, tempFileName);
        if (dir.exists()) {
            AliIoUtil.deleteFileOrDirectory(tempDir); // 清空目录，还应该有其他工作要处理
        }
        isFileCacheReady = tempDir.mkdirs();
    }

    public ICache createFileCache(String name) {
        return isFileCacheReady ? new FileCache(path + name, path + tempFileName) : null;
    }

    public ICache createMemoryCache(int maxSize) {
        return new MemoryCache(Math.min(maxMemorySize, maxSize));
    }
}
