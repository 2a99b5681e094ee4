/*
 * Decides whether a page-triggered solution can run: it can run only when the context has an
 * instance id and at least one resource scheme is registered for that id in the solution state.
 * isAvailable matches the task's "strategy" value "PageScheme".
 */
package com.taobao.android.behavir.strategy;

import android.text.TextUtils;

import com.taobao.android.behavir.solution.ContextImpl;
import com.taobao.android.behavir.solution.UppSolutionState;
import com.taobao.android.behavir.util.Utils;
import com.taobao.android.testutils.log.LogUtils;
import com.taobao.android.upp.UppResourceScheme;

import java.util.List;

/**
 * 支持页面触发的实现策略
 */
public class UppPageSchemeRunnableStrategy implements UppRunnableStrategy {
    private static final String TAG = "UppPageSchemeRunnableStrategy";
    @Override
    public boolean isAvailable(ContextImpl context) {
        return TextUtils.equals("PageScheme", Utils.getStringValueFromTask(context, "strategy"));
    }

    @Override
    public boolean runnable(ContextImpl context, UppSolutionState solutionState) {
        String instanceId = context.getInstanceId();
        // Only null is rejected here; an empty id goes on to the map lookup.
        if (instanceId == null) {
            return false;
        }
        List<UppResourceScheme> list = solutionState.currentResourceScheme().get(instanceId);
        // A missing list and an empty list both mean the page has no usable resource slot, and
        // either one makes the result false.
        boolean ret = list!=null && !list.isEmpty();
        if(!ret){
            LogUtils.e("upp", TAG, "solution_runnable","upp_runnable", "10006 upp runnable is false, 没有可用的资源位.", context.getTriggerEvent().toJSONString(), context.getTaskConfig().toJSONString());
        }
        return ret;
    }
}
