package com.alibaba.android.intl.strategy;

/**
 * Base of a solution: a class that registers its strategies and plans in {@link StrategyCenter}
 * and picks among the plans from the strategies' values.
 */
public abstract class Solution {
}
