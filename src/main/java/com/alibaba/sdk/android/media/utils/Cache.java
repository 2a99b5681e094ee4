/*
 * Stores byte arrays as files in one directory, keyed by strings, with a cap on total size.
 * DiskBasedCache keeps a running byte total: the constructor builds it from the lengths of files
 * already present, and put, remove and pruning adjust it. Before each write, pruneIfNeeded deletes
 * files until the total plus the new entry falls below 90% of the cap. Keys map to file names by
 * hashing, so the same key always lands on the same file.
 */
package com.alibaba.sdk.android.media.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public interface Cache<T> {
    void clear();
    boolean exists(String str);
    T get(String str);
    boolean put(String str, T t);
    boolean remove(String str);

    public static final class DiskBasedCache implements Cache<byte[]> {
        /**
         * This is 20 × 1024 × 1024 bytes. With HYSTERESIS_FACTOR, the default pruning threshold is
         * 18,874,368 bytes.
         */
        private static final int DEFAULT_DISK_USAGE_BYTES = 20971520;
        private static final float HYSTERESIS_FACTOR = 0.9f;
        private static final String TAG = "DiskBasedCache";
        private final int mMaxCacheSizeInBytes;
        private final File mRootDirectory;
        private int mTotalSize;

        public DiskBasedCache(Context context, String uniqueName) {
            this(new File(context.getCacheDir(), uniqueName), DEFAULT_DISK_USAGE_BYTES);
        }

        public synchronized void clear() {
            listFiles(new Process<File>() {
                public void perform(File file) {
                    file.delete();
                }
            });
            // The total is set to zero whether or not each delete succeeded.
            this.mTotalSize = 0;
        }

        public boolean exists(String key) {
            final File file = getFileForKey(key);
            return file.isFile() && file.exists();
        }

        public boolean remove(String key) {
            File file = getFileForKey(key);
            long fileLength = file != null ? file.length() : 0;
            boolean deleted = file != null ? file.delete() : true;
            if (file != null && deleted) {
                // Only a successful delete lowers the total, by the length read before deleting.
                this.mTotalSize = (int) (((long) this.mTotalSize) - fileLength);
            }
            return deleted;
        }

        public DiskBasedCache(File rootDirectory, int maxCacheSizeInBytes) {
            this.mTotalSize = 0;
            this.mRootDirectory = rootDirectory;
            this.mMaxCacheSizeInBytes = maxCacheSizeInBytes;
            if (!rootDirectory.exists()) {
                rootDirectory.mkdirs();
            }
            listFiles(new Process<File>() {
                public void perform(File file) {
                    DiskBasedCache.this.mTotalSize = (int) (((long) DiskBasedCache.this.mTotalSize) + file.length());
                }
            });
        }

        public byte[] get(String key) {
            int len = 0;
            File file = getFileForKey(key);
            if (!file.isFile() || !file.exists()) {
                return null;
            }
            byte[] data = new byte[((int) file.length())];
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                len = fis.read(data);
            } catch (IOException e) {
                MediaLog.printStack(e);
            }
           if (fis != null) {
            try {
                fis.close();
               } catch (IOException e) {
                MediaLog.printStack(e);
               }
           }
           // An empty file, or a read that threw before any bytes arrived, leaves len at 0 and
           // gives null.
           if(len == 0){
              return null;
           }
            return data;
        }

        public synchronized boolean put(String key, byte[] data) {
            // An entry as large as the whole cap is refused before any pruning.
            if (data.length >= this.mMaxCacheSizeInBytes) {
                MediaLog.d(TAG, "put  data.length >= mMaxCacheSizeInBytes ");
                return false;
            }
            pruneIfNeeded(data.length);
            File file = getFileForKey(key);
            // The old size is read after pruning, so if pruning deleted this key's old file it
            // counts as 0. The total then changes by new length minus old length; for example,
            // overwriting 300 bytes with 500 adds 200.
            long currentSize = file.length();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                fos.write(data);
                fos.flush();
                fos.close();
                this.mTotalSize = (int) (((long) this.mTotalSize) + (file.length() - currentSize));
                return true;
            } catch (IOException e) {
                MediaLog.printStack(e);
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException closeException) {
                        MediaLog.printStack(closeException);
                    }
                }
                return false;
            }
        }

        private String getFilenameForKey(String key) {
            int firstHalfLength = key.length() / 2;
            // The key's two halves are hashed separately, and their decimal hash codes are joined
            // with minus signs dropped. For example, "abcd" gives 3105 for "ab" and 3169 for "cd",
            // so the file is named "31053169". An empty key gives "00".
            return (String.valueOf(key.substring(0, firstHalfLength).hashCode()) + String.valueOf(key.substring(firstHalfLength).hashCode())).replaceAll("-", "");
        }

        public File getFileForKey(String key) {
            return new File(this.mRootDirectory, getFilenameForKey(key));
        }

        private void pruneIfNeeded(final int neededSpace) {
            final int pruneSize = (int) (((float) this.mMaxCacheSizeInBytes) * HYSTERESIS_FACTOR);
            // For example, with the default cap, a total of 18,000,000 plus 1,000,000 needed
            // reaches 18,874,368. Files are then deleted in listFiles order, which has no set
            // ordering, until the sum drops below the threshold.
            if (this.mTotalSize + neededSpace >= pruneSize) {
                listFiles(new Process<File>() {
                    public void perform(File file) {
                        // Once the sum is below the threshold, the remaining files are still
                        // visited but left alone.
                        if (DiskBasedCache.this.mTotalSize + neededSpace < pruneSize) {
                            return;
                        }
                        long fileLength = file.length();
                        if (file.delete()) {
                            DiskBasedCache.this.mTotalSize = (int) (((long) DiskBasedCache.this.mTotalSize) - fileLength);
                        } else {
                            MediaLog.d(DiskBasedCache.TAG, "Could not delete cache entry for filename=" + file.getName());
                        }
                    }
                });
            }
        }

        private void listFiles(Process<File> process) {
            if (process == null) {
                throw new IllegalArgumentException("Process must not be null");
            }
            File[] files = this.mRootDirectory.listFiles();
            if (files != null) {
                for (File file : files) {
                   // Null entries are skipped. A null array from listFiles, returned when the
                   // directory is missing or on an I/O error, means no callback runs.
                   if(file != null)
                    process.perform(file);
                }
            }
        }
    }
}
