/*
 * Stand-in for the storage SDK (alivfs): the cache of one module, files under
 * <cache dir>/avfs/<module>, one file per key, objects in Java serialization.
 */
package com.taobao.alivfssdk.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

public class AVFSCache {
    private final File dir;
    private volatile AVFSCacheConfig config = new AVFSCacheConfig();
    private final IAVFSCache fileCache = new FileCache();

    AVFSCache(File dir) {
        this.dir = dir;
    }

    public AVFSCache moduleConfig(AVFSCacheConfig config) {
        if (config != null) {
            this.config = config;
        }
        return this;
    }

    public IAVFSCache getFileCache() {
        return fileCache;
    }

    private File fileFor(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return new File(dir, sb.toString());
        } catch (Exception e) {
            return new File(dir, Integer.toHexString(key.hashCode()));
        }
    }

    private void trim() {
        Long limit = config.limitSize;
        File[] files = dir.listFiles();
        if (limit == null || limit <= 0 || files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File f : files) {
            if (total <= limit) {
                break;
            }
            total -= f.length();
            f.delete();
        }
    }

    private final class FileCache implements IAVFSCache {

        @Override
        public synchronized <T> T objectForKey(String key, Class<T> type) {
            if (key == null) {
                return null;
            }
            File file = fileFor(key);
            if (!file.isFile()) {
                return null;
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                Object value = in.readObject();
                return type == null || type.isInstance(value) ? (T) value : null;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public synchronized boolean setObjectForKey(String key, Object value) {
            if (key == null) {
                return false;
            }
            if (value == null) {
                return removeObjectForKey(key);
            }
            if (!(value instanceof Serializable) || (!dir.isDirectory() && !dir.mkdirs())) {
                return false;
            }
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileFor(key)))) {
                out.writeObject(value);
            } catch (Exception e) {
                return false;
            }
            trim();
            return true;
        }

        @Override
        public synchronized boolean containObjectForKey(String key) {
            return key != null && fileFor(key).isFile();
        }

        @Override
        public synchronized boolean removeObjectForKey(String key) {
            return key != null && (!fileFor(key).exists() || fileFor(key).delete());
        }

        @Override
        public synchronized boolean removeAllObject() {
            File[] files = dir.listFiles();
            boolean ok = true;
            if (files != null) {
                for (File f : files) {
                    ok &= f.delete();
                }
            }
            return ok;
        }
    }
}
