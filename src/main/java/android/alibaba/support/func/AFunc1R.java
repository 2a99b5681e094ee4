/*
 * A single-method function mapping one typed value to a typed result.
 */
package android.alibaba.support.func;

/**
 * 接收一个参数并返回结果的函数
 */
public interface AFunc1R<Param, Result> {

    Result call(Param param);
}
