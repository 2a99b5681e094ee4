/*
 * Picks the strategy pair for a task: the trigger-scheme versions when the task's "strategy" value
 * is "TriggerScheme", otherwise the page-scheme versions.
 */
package com.taobao.android.behavir.strategy;

import androidx.annotation.NonNull;

import com.taobao.android.behavir.solution.ContextImpl;

/**
 * 根据任务配置选择输入策略和可运行策略的工具类
 */
public class UppStrategyHelper {
    @NonNull
    public static UppGetInputStrategy<String, Object> getInputStrategy(ContextImpl context) {
        UppGetInputStrategy<String, Object> strategy = new UppTriggerSchemeGetInputStrategy();
        // Any other value, including a missing one, falls back to the page strategy, and the page
        // strategy's own isAvailable is not checked.
        if(strategy.isAvailable(context)){
            return strategy;
        }else {
            return new UppPageSchemeGetInputStrategy();
        }
    }

    @NonNull
    public static UppRunnableStrategy getRunnableStrategy(ContextImpl context) {
        UppRunnableStrategy strategy = new UppTriggerSchemeRunnableStrategy();
        if(strategy.isAvailable(context)){
            return strategy;
        }else {
            return new UppPageSchemeRunnableStrategy();
        }
    }
}
