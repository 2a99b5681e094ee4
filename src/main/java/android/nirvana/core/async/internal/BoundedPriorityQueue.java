/*
 * Caps a PriorityBlockingQueue by refusing offers once its size reaches the capacity, and reports
 * the space left from the same cap.
 */
package android.nirvana.core.async.internal;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 有容量上限的优先级阻塞队列。队列已满时 offer 返回 false，线程池因此会启动新线程或拒绝任务。
 * 元素按自然顺序（{@link Comparable}）出队。
 */
public class BoundedPriorityQueue<E> extends PriorityBlockingQueue<E> {

    private final int mCapacity;

    public BoundedPriorityQueue(int capacity) {
        super(capacity);
        mCapacity = capacity;
    }

    @Override
    public synchronized boolean offer(E e) {
        if (size() >= mCapacity) {
            return false;
        }
        return super.offer(e);
    }

    @Override
    public boolean offer(E e, long timeout, TimeUnit unit) {
        // Returns at once and never waits for the timeout.
        return offer(e);
    }

    @Override
    public int remainingCapacity() {
        return Math.max(0, mCapacity - size());
    }
}
