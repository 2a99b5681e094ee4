package com.alibaba.android.intl.strategy;

/**
 * Base of a plan: an object whose methods (with {@code @PlanMethod}) give the answer that fits one
 * set of strategy values. Plans are registered in {@link StrategyCenter} and looked up there by class.
 */
public abstract class Plan {
}
