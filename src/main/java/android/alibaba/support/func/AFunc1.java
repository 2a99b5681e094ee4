/*
 * A single-method callback taking one typed value, usable as a lambda.
 */
package android.alibaba.support.func;

/**
 * 接收一个参数、没有返回值的回调
 */
public interface AFunc1<Param> {

    void call(Param param);
}
