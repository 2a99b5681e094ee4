package com.alibaba.android.intl.strategy;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the registered strategies and plans, one instance per class. A later put of the same class
 * replaces the earlier one.
 */
public final class StrategyCenter {
    private static final StrategyCenter INSTANCE = new StrategyCenter();

    private final ConcurrentHashMap<Class<?>, Strategy> mStrategies = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Class<?>, Plan> mPlans = new ConcurrentHashMap<>();

    private StrategyCenter() {
    }

    public static StrategyCenter getInstance() {
        return INSTANCE;
    }

    public void putStrategy(Strategy strategy) {
        if (strategy != null) {
            mStrategies.put(strategy.getClass(), strategy);
        }
    }

    public void putPlan(Plan plan) {
        if (plan != null) {
            mPlans.put(plan.getClass(), plan);
        }
    }

    /** The strategy registered for this class, or null when none was put. */
    @SuppressWarnings("unchecked")
    public <T extends Strategy> T getStrategy(Class<T> clazz) {
        return (T) mStrategies.get(clazz);
    }

    /** The plan registered for this class, or null when none was put. */
    @SuppressWarnings("unchecked")
    public <T extends Plan> T getPlan(Class<T> clazz) {
        return (T) mPlans.get(clazz);
    }
}
