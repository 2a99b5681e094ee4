package com.alibaba.android.intl.strategy;

/**
 * Base of a strategy: an object that answers one question about the running device or network
 * (its methods carry {@code @StrategyMethod}). Strategies are registered in {@link StrategyCenter}
 * and looked up there by class.
 */
public abstract class Strategy {
}
