/*
 * Pairs a runnable strategy, which decides whether a flow runs, with the input strategy that
 * builds its input; both fields are public and mutable.
 */
package com.taobao.android.behavir.strategy;

public class UcpStrategy {
    public UppRunnableStrategy mRunnableStrategy;
    public BaseGetInputStrategy mGetInputStrategy;

    public UcpStrategy(UppRunnableStrategy runnableStrategy, BaseGetInputStrategy getInputStrategy) {
        mRunnableStrategy = runnableStrategy;
        mGetInputStrategy = getInputStrategy;
    }
}
