package com.alibaba.icbu.cloudmeeting.inner.control;

/**
 * resetStrategy changes nothing, so a strategy that calls it keeps all its recorded state.
 */
public final class StrategyResetHelper {
    /**
     * @param strategy 具体的校验策略
     */
    public static void resetStrategy(SignalVerifyStrategy strategy) {
        // do nothing
    }
}
