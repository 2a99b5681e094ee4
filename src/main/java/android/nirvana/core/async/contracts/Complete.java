/*
 * A single callback with no arguments, so it receives neither result nor error.
 */
package android.nirvana.core.async.contracts;

/**
 * 任务结束后的回调，成功或失败之后都会调用
 */
public interface Complete {

    void complete();
}
