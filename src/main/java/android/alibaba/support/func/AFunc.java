/*
 * A single-method callback with no arguments and no result, usable as a lambda.
 */
package android.alibaba.support.func;

/**
 * 没有参数、没有返回值的回调
 */
public interface AFunc {

    void call();
}
