/*
 * Frees SD card space held by the download cache by deleting its oldest files first, and gives
 * file creation one retry after such a purge. Both release methods walk the listing from
 * getFilesSortByModifiedInFolder from front to back. One stops at a byte target and the other at a
 * fifth of the file count. The static working flag keeps the count-based purge from re-entering
 * while it runs.
 */
package com.alibaba.intl.android.picture.model;

import android.os.Environment;
import android.os.StatFs;

import com.alibaba.intl.android.picture.AppConstants;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * 保证用于保存缓存文件的SD卡空间存在的工具
 */
public class SpaceGuaranteeFile extends File {

    /** 足够多的SD卡空间 */
    private static final long SUFFICIENT_SPACE_SIZE = 512 * 1024 * 1024;
    /** 缓存目录占用空间的比例 */
    private static final float CACHEDIRPERCENT = 0.3f;
    /**
     * Cleared on each return path of the no-argument releaseCacheFiles; while it is set, calls to
     * that method return false at once.
     */
    private static boolean working = false;

    public SpaceGuaranteeFile(String path) {
        super(path);
    }

    public static boolean releaseCacheFiles(long releaseSize) {
        File cacheDir = new File(AppConstants.APP_CACHE_DOWNLOAD_PATH);
        long deletedSize = 0;
        if (cacheDir.exists()) {
            File[] files = getFilesSortByModifiedInFolder(cacheDir);
            if (files == null) {
                return false;
            }
            for (File file : files) {
                // Length is read before delete, since a deleted file reports 0. With a releaseSize
                // of 0 or less, the first successful delete returns true.
                long fileSize = file.length();
                if (file.delete()) {
                    deletedSize += fileSize;
                    if (deletedSize >= releaseSize) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 释放部分缓存文件, 保证有足够的空间保存文件
     */
    public static boolean releaseCacheFiles() {
        if (working) { return false; }
        working = true;

        File cacheDir = new File(AppConstants.APP_CACHE_DOWNLOAD_PATH);
        if (cacheDir.exists()) { // 缓存目录存在, 开始删除
            File[] files = getFilesSortByModifiedInFolder(cacheDir);
            if (files == null) {
                working = false;
                return false;
            }
            long fileCount = files.length;
            // 删除最旧的 20% 文件
            long expectedDeleteFileCount = (long) (fileCount * 0.2);
            long actualDeleteFileCount = 0;
            for (File file : files) {
                file.length();
                if (file.delete()) {
                    actualDeleteFileCount++;
                    if (actualDeleteFileCount >= expectedDeleteFileCount) {
                        working = false;
                        return true;
                    }
                }
            }
        }

        working = false;
        return false;
    }

    private static File[] getFilesSortByModifiedInFolder(File cacheDir) {
        //对文件夹中的文件按照修改时间排序
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return files;
        }
        Pair[] pairs = new Pair[files.length];
        for (int i = 0; i < files.length; i++) {
            pairs[i] = new Pair(files[i]);
        }
        // Sorts oldest first, by the lastModified value each Pair captured once in its
        // constructor.
        Arrays.sort(pairs);
        for (int i = 0; i < files.length; i++) {
            files[i] = pairs[i].file;
        }
        return files;
    }

    private static class Pair implements Comparable {

        public long time;
        public File file;

        public Pair(File f) {
            file = f;
            time = f.lastModified();
        }

        @Override
        public int compareTo(Object obj) {
            long anotherT = ((Pair) obj).time;
            return time < anotherT ? -1 : (time == anotherT ? 0 : 1);
        }
    }

    @Override
    public boolean createNewFile() throws IOException {
        try {
            return super.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            // The cache is purged and creation is tried once more; an exception from this second
            // attempt reaches the caller.
            releaseCacheFiles();
            return super.createNewFile();
        }
    }

    public long getSDCardAvalibleSpace() {
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory()
                .getAbsolutePath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        // blockSize is a long, so the product is computed in long arithmetic.
        return blockSize * availCount;
    }

    /**
     * 判断程序是否可用的SD卡空间是否足够
     */
    private long isLowSpace() {
        long avalibleSpace = this.getSDCardAvalibleSpace();
        // 足够大的可用空间
        if (avalibleSpace > SUFFICIENT_SPACE_SIZE) {
            return 0;
        }

        File cacheDir = new File(AppConstants.APP_CACHE_DOWNLOAD_PATH);
        if (cacheDir.exists()) {
            // Above 512 MB free the method has already returned 0. Otherwise the result is the
            // cache bytes beyond 30% of cache plus free space: 100 MB cached and 200 MB free give
            // 100 - 300*0.3 = 10 MB, and a smaller cache gives a negative value.
            long size = 0;
            File[] files = cacheDir.listFiles();
            for (File file : files) {
                size += file.length();
            }
            // 缓存目录中的文件所占大小超出允许比例的部分
            return (long) (size - (size + avalibleSpace) * CACHEDIRPERCENT);
        }

        return 0;
    }
}
