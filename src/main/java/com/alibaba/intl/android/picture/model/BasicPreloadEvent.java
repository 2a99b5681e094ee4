package com.alibaba.intl.android.picture.model;

import com.taobao.tcommon.log.FLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts and URL lists for one prefetch batch. The counters are public fields filled in after
 * construction, and sizes are bytes held in an int.
 */
public class BasicPreloadEvent {

    /**
     * The total number of images required to be prefetched
     */
    public int totalCount;
    /**
     * The number of images completed in the prefetching
     */
    public int completeCount;
    /**
     * The complete file size in prefetching
     * unit: Byte
     */
    public int completeSize;
    /**
     * The number of images actually downloaded in prefetching
     */
    public int downloadCount;
    /**
     * The file size actually downloaded in prefetching
     * unit: Byte
     */
    public int downloadSize;
    /**
     * Prefetching result
     */
    public boolean allSucceeded;
    /**
     * The list of the succeeded URLs in the prefetching
     */
    public final List<String> listOfSucceeded;
    /**
     * The list of the failed URLs in the prefetching
     */
    public final List<String> listOfFailed;
    /**
     * The list of the exceptions during the prefetching
     */
    public final List<Throwable> listOfThrowable;

    /**
     * The two URL lists are kept as given, not copied; toString calls size on both, so they must
     * not be null when debug logging is on. Only the throwable list is created here, and it starts
     * empty.
     */
    public BasicPreloadEvent(List<String> listOfSucceeded, List<String> listOfFailed) {
        this.listOfSucceeded = listOfSucceeded;
        this.listOfFailed = listOfFailed;
        listOfThrowable = new ArrayList<>();
    }

    @Override
    public String toString() {
        // 3: debug log level
        if (FLog.isLoggable(3)) {
            // Only at debug level is the full summary built; otherwise a fixed string comes back,
            // so release logs cannot tell instances apart. Download count and size are never
            // printed.
            StringBuilder builder = new StringBuilder("BasicPreloadEvent@");
            builder.append(Integer.toHexString(hashCode()));
            builder.append("(totalCount:").append(totalCount);
            builder.append(", completeCount:").append(completeCount);
            builder.append(", completeSize:").append(FLog.unitSize(completeSize));
            builder.append(", allSucceeded:").append(allSucceeded);
            builder.append(", succeeded:").append(listOfSucceeded.size());
            builder.append(", failed:").append(listOfFailed.size()).append(')');
            return builder.toString();
        } else {
            return "PrefetchEvent@Release";
        }
    }
}
