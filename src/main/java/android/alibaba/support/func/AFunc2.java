/*
 * A single-method callback taking two typed values, usable as a lambda.
 */
package android.alibaba.support.func;

/**
 * 接收两个参数、没有返回值的回调
 */
public interface AFunc2<Param1, Param2> {

    void call(Param1 param1, Param2 param2);
}
