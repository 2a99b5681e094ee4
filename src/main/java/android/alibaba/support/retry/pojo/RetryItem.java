/*
 * Holder for one queued retry: row id, payload object, a counter stored as _retry_size, and the
 * millisecond time it becomes due.
 */
package android.alibaba.support.retry.pojo;

public class RetryItem {
    public long id;
    public Object data;
    public int retryTime = 0;
    public long wakeUpTime = 0;

    @Override
    public String toString() {
        return "RetryItem{" +
                "id=" + id +
                ", data=" + data +
                ", retryTime=" + retryTime +
                ", wakeUpTime=" + wakeUpTime +
                '}';
    }
}
