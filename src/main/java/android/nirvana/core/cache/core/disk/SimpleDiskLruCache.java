/*
 * Keeps a cache as plain files in one directory, one file per key, with no index or journal beside
 * them. An Editor from edit writes the key's data to a key.tmp file through newOutputStream.
 * commit deletes any old file of the key, renames the temp file over it and then calls trimToSize;
 * abort only deletes the temp file. trimToSize sums the lengths of the listed files and, while the
 * sum is over the limit, deletes committed files from the oldest last-modified time on.
 */
package android.nirvana.core.cache.core.disk;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * 以目录保存的文件缓存：每个条目是目录下以键命名的文件。写入先写到临时文件，提交时改名；
 * 目录总大小超过上限时，按最后修改时间从旧到新删除文件。
 */
public class SimpleDiskLruCache implements Closeable {

    /**
     * 可以直接用作文件名的键
     */
    public static final Pattern LEGAL_KEY_PATTERN = Pattern.compile("[A-Za-z0-9_.-]{1,120}");

    /**
     * Marks in-progress writes; trimToSize skips files with this suffix, so a pending write is not
     * deleted while it is being written.
     */
    private static final String TEMP_SUFFIX = ".tmp";

    private final File mDirectory;
    /**
     * Byte limit for the whole directory; 0 or less turns trimming off.
     */
    private final long mMaxSize;

    private SimpleDiskLruCache(File directory, long maxSize) {
        mDirectory = directory;
        mMaxSize = maxSize;
    }

    /**
     * 打开（必要时创建）缓存目录
     *
     * @param appVersion 保留参数，与旧缓存格式一致
     * @param valueCount 保留参数，每个条目只有一个文件
     * @param maxSize    目录总大小上限（字节）；不大于 0 表示不限
     */
    public static SimpleDiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        // An existing directory is reused with the files already in it, and they count toward the
        // limit at the next trim.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot create cache directory " + directory);
        }
        return new SimpleDiskLruCache(directory, maxSize);
    }

    public File getDirectory() {
        return mDirectory;
    }

    /**
     * 开始写入一个条目
     */
    public Editor edit(String key) throws IOException {
        // Keys are checked only for null, empty and the path separator; LEGAL_KEY_PATTERN is not
        // applied here.
        if (key == null || key.isEmpty() || key.contains(File.separator)) {
            throw new IOException("illegal cache key: " + key);
        }
        return new Editor(key);
    }

    /**
     * 删除整个缓存目录
     */
    public void delete() throws IOException {
        deleteRecursively(mDirectory);
    }

    /**
     * Deletes children depth first so each directory is empty before its own delete; listFiles
     * gives null for a plain file, which ends the recursion there.
     */
    private static void deleteRecursively(File file) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // The exists check lets a file that is already gone pass without an error.
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot delete " + file);
        }
    }

    private synchronized void trimToSize() {
        if (mMaxSize <= 0) {
            return;
        }
        File[] files = mDirectory.listFiles();
        if (files == null) {
            return;
        }
        // The total counts every listed file, temp files included.
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        if (total <= mMaxSize) {
            return;
        }
        // Oldest first: with a limit of 100 and files of 60 (older) and 60 (newer), the total is
        // 120, so the older file is deleted, leaving 60, and the loop stops.
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File file : files) {
            if (total <= mMaxSize) {
                break;
            }
            if (file.getName().endsWith(TEMP_SUFFIX)) {
                continue;
            }
            long length = file.length();
            // The length is subtracted only when the delete succeeds; a file that can't be deleted
            // still counts, and the loop moves on to the next oldest.
            if (file.delete()) {
                total -= length;
            }
        }
    }

    @Override
    public void close() {
        // Nothing is held open between edits.
    }

    /**
     * 一个条目的写入
     */
    public final class Editor {
        private final String mKey;
        private final File mTemp;

        private Editor(String key) {
            mKey = key;
            // The temp name depends only on the key, so every Editor of the same key writes to the
            // same file.
            mTemp = new File(mDirectory, key + TEMP_SUFFIX);
        }

        public OutputStream newOutputStream() throws IOException {
            // Each call opens the temp file anew and truncates it; the caller owns the stream and
            // closes it.
            return new FileOutputStream(mTemp);
        }

        /**
         * 用写入的内容替换条目
         */
        public void commit() throws IOException {
            File target = new File(mDirectory, mKey);
            // The old file is deleted before the rename, since renameTo may fail onto an existing
            // target; if the rename then fails, the key has no entry.
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + target);
            }
            if (!mTemp.renameTo(target)) {
                throw new IOException("cannot commit " + target);
            }
            // Trimming runs after the new file is in place, so the entry just committed can itself
            // be deleted if it is the oldest.
            trimToSize();
        }

        /**
         * 放弃写入的内容
         */
        public void abort() {
            mTemp.delete();
        }
    }
}
