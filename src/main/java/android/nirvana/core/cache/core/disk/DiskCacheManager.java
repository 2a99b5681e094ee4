/*
 * Stores each entry's values as files named key.index in one directory, and a LimitedCache decides
 * which keys stay. Edits write key.index.tmp files, and commit renames them into place. Commit
 * then records the entry's total byte size in the LimitedCache and deletes the files of every key
 * the cache no longer holds. open rebuilds that bookkeeping from the files already present and
 * removes leftover temp files. Reads hand out streams on the final files, and nothing stays open
 * between calls.
 */
package android.nirvana.core.cache.core.disk;

import android.nirvana.core.cache.api.ISize;
import android.nirvana.core.cache.core.impl.LimitedCache;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 由 {@link LimitedCache} 管理大小的文件缓存：条目 key 的第 i 个值保存在文件 "key.i" 中，
 * 条目总大小记在 LimitedCache 里，被它移除的条目的文件随之删除。
 */
public class DiskCacheManager implements Closeable {

    private static final String TEMP_SUFFIX = ".tmp";

    private final File mDirectory;
    private final LimitedCache<String> mLimitedCache;
    private final int mValueCount;

    private DiskCacheManager(File directory, LimitedCache<String> limitedCache, int valueCount) {
        mDirectory = directory;
        mLimitedCache = limitedCache;
        // Keeps at least one value per entry, so index 0, which contains() checks, is always in
        // range.
        mValueCount = Math.max(1, valueCount);
    }

    /**
     * 打开缓存目录，并把目录中已有的条目登记到 limitedCache
     *
     * @param appVersion 保留参数，与旧缓存格式一致
     */
    public static DiskCacheManager open(File directory, LimitedCache<String> limitedCache, int appVersion, int valueCount) throws IOException {
        // A missing directory is created; failing to create it is the only error open throws.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot create cache directory " + directory);
        }
        DiskCacheManager manager = new DiskCacheManager(directory, limitedCache, valueCount);
        File[] files = directory.listFiles();
        if (files != null && limitedCache != null) {
            for (File file : files) {
                String name = file.getName();
                // Temp files left by edits that never committed are removed here.
                if (name.endsWith(TEMP_SUFFIX)) {
                    file.delete();
                    continue;
                }
                // The key is everything before the last dot, so "a.b.1" registers key "a.b". A
                // name with no dot, or only a leading dot, is ignored. Each value file registers
                // its key again, and every time with the same total.
                int dot = name.lastIndexOf('.');
                if (dot > 0) {
                    manager.register(name.substring(0, dot));
                }
            }
            // With a null limitedCache the scan is skipped and no size is tracked.
            manager.deleteEvicted();
        }
        return manager;
    }

    private File valueFile(String key, int index) {
        return new File(mDirectory, key + "." + index);
    }

    private synchronized void record(String key) {
        if (mLimitedCache == null) {
            return;
        }
        register(key);
        deleteEvicted();
    }

    private void register(String key) {
        long total = 0;
        for (int i = 0; i < mValueCount; i++) {
            total += valueFile(key, i).length();
        }
        // The total is clamped because the size is an int. Example: 3,000,000,000 bytes is
        // reported as 2147483647.
        final int size = (int) Math.min(Integer.MAX_VALUE, total);
        mLimitedCache.put(key, () -> size);
    }

    private void deleteEvicted() {
        File[] files = mDirectory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            // Temp files are never removed here, so an edit in progress survives eviction of its
            // key.
            if (dot > 0 && !name.endsWith(TEMP_SUFFIX) && !mLimitedCache.contains(name.substring(0, dot))) {
                file.delete();
            }
        }
    }

    public synchronized boolean contains(String key) {
        // Presence depends on key.0 alone. An entry whose commit wrote only other indices counts
        // as absent.
        return valueFile(key, 0).exists();
    }

    /**
     * @return 条目的快照；不存在时返回 null
     */
    public synchronized Snapshot get(String key) {
        if (!contains(key)) {
            return null;
        }
        if (mLimitedCache != null) {
            mLimitedCache.get(key);
        }
        return new Snapshot(key);
    }

    public synchronized boolean remove(String key) throws IOException {
        boolean removed = false;
        for (int i = 0; i < mValueCount; i++) {
            // |= keeps the loop going, so every index is deleted. The result is true if any file
            // was removed.
            removed |= valueFile(key, i).delete();
        }
        if (mLimitedCache != null) {
            mLimitedCache.remove(key);
        }
        return removed;
    }

    /**
     * Creates no files until newOutputStream is called.
     */
    public Editor edit(String key) {
        return new Editor(key);
    }

    @Override
    public void close() throws IOException {
        // Nothing is held open between reads and edits.
    }

    /**
     * 条目的只读视图
     */
    public final class Snapshot {
        private final String mKey;

        private Snapshot(String key) {
            mKey = key;
        }

        public InputStream getInputStream(int index) throws IOException {
            // Opens the final file directly; this throws FileNotFoundException when that index was
            // never committed. The caller closes the stream.
            return new FileInputStream(valueFile(mKey, index));
        }
    }

    /**
     * 一个条目的写入
     */
    public final class Editor {
        private final String mKey;

        private Editor(String key) {
            mKey = key;
        }

        private File tempFile(int index) {
            return new File(mDirectory, mKey + "." + index + TEMP_SUFFIX);
        }

        public OutputStream newOutputStream(int index) throws IOException {
            // Data goes to the temp file and is not visible to readers until commit. The caller
            // closes the stream.
            return new FileOutputStream(tempFile(index));
        }

        public void commit() throws IOException {
            synchronized (DiskCacheManager.this) {
                // Indices without a temp file are skipped, so a commit can replace some values and
                // keep others. The old target is deleted before the rename. If a step throws,
                // earlier indices have already moved and record does not run.
                for (int i = 0; i < mValueCount; i++) {
                    File temp = tempFile(i);
                    if (!temp.exists()) {
                        continue;
                    }
                    File target = valueFile(mKey, i);
                    if (target.exists() && !target.delete()) {
                        throw new IOException("cannot replace " + target);
                    }
                    if (!temp.renameTo(target)) {
                        throw new IOException("cannot commit " + target);
                    }
                }
                // Runs under the same lock. It re-measures every value file, so the size also
                // counts values this commit left unchanged.
                record(mKey);
            }
        }

        public void abort() {
            // Deletes only temp files; values already committed stay.
            for (int i = 0; i < mValueCount; i++) {
                tempFile(i).delete();
            }
        }
    }
}
