/*
 * LRU disk-usage policy that accepts files while both total bytes and file count stay within
 * limits, each required to be positive at construction.
 */
package movie.taobao.com.videocache.file;

import java.io.File;

public class TotalSizeAndCountLruDiskUsage extends LruDiskUsage {

    private final long maxSize;
    private final int maxCount;

    public TotalSizeAndCountLruDiskUsage(long maxSize, int maxCount) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("Max size must be positive number!");
        }
        if (maxCount <= 0) {
            throw new IllegalArgumentException("Max count must be positive number!");
        }
        this.maxSize = maxSize;
        this.maxCount = maxCount;
    }

    @Override
    protected boolean accept(File file, long totalSize, int totalCount) {
        // Both limits are inclusive: totals exactly equal to maxSize or maxCount still pass.
        return totalSize <= maxSize && totalCount <= maxCount;
    }
}
