package mtopsdk.mtop.util;

/**
 * Timings of one gateway call, in milliseconds, and the host it went to. The builder sets them
 * as the call runs; readers copy them into their own monitoring records.
 */
public class MtopStatistics {
    private static final java.util.concurrent.atomic.AtomicInteger SEQ = new java.util.concurrent.atomic.AtomicInteger();

    private final String seqNo = "MTOP" + SEQ.incrementAndGet();
    public String domain;
    public long startTime;
    public long totalTime;
    public long netTotalTime;
    public long waitExecuteTime;
    public long waitCallbackTime;
    public long buildParamsTime;
    public long computeSignTime;
    public int retryTimes;

    /** The number of the call, for the log. */
    public String getSeqNo() {
        return seqNo;
    }

    @Override
    public String toString() {
        return "MtopStatistics[domain=" + domain + ", totalTime=" + totalTime + ", netTotalTime="
                + netTotalTime + ", waitExecuteTime=" + waitExecuteTime + ", waitCallbackTime="
                + waitCallbackTime + ", buildParamsTime=" + buildParamsTime + ", computeSignTime="
                + computeSignTime + ", retryTimes=" + retryTimes + "]";
    }
}
