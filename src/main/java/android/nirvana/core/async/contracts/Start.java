/*
 * A single callback with no arguments; it receives neither the task nor its queue.
 */
package android.nirvana.core.async.contracts;

/**
 * 任务提交到队列之前，在调用线程上回调
 */
public interface Start {

    void start();
}
