/*
 * Each id is a base-36 prefix, an underscore and a counter.
 */
package android.alibaba.track.base.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 生成页面实例 id：进程启动时间与递增序号，同一进程内不重复
 */
public final class PageIdUtil {

    /**
     * Fixed when the class loads, so every id in one process shares it.
     */
    private static final String PROCESS_PREFIX = Long.toString(System.currentTimeMillis(), 36);
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private PageIdUtil() {
    }

    public static String generatePageId() {
        // AtomicLong gives each caller a distinct number starting at 1, even across threads.
        return PROCESS_PREFIX + "_" + SEQUENCE.incrementAndGet();
    }
}
