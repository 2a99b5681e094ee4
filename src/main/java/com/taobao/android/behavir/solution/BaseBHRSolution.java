// Written from the program's own callers: the members they use.
package com.taobao.android.behavir.solution;

import android.content.Context;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ucp.entity.plan.Plan;
import com.taobao.android.ucp.entity.plan.PlanWrapper;
import com.taobao.android.upp.UppProtocol;
import com.taobao.android.upp.UppResourceScheme;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContentItem;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

/**
 * A default solution whose members do nothing: the map and JSON getters return null, the flags and
 * runnable return false, and the hooks have empty bodies. It declares the methods of BHRSolution
 * and UppSolutionState but implements neither interface, so it cannot be passed where those types
 * are required unless a subclass adds them.
 */
public class BaseBHRSolution<T, U> {
    public Map<String, List<PlanConfigContentItem>> currentPlansMap() {
        return null;
    }
    public Map<String, List<UppResourceScheme>> currentResourceScheme() {
        return null;
    }
    public Map<String, SoftReference<UppProtocol.Callback>> currentSceneCallbackMap() {
        return null;
    }
    public Map<String, SoftReference<UppProtocol.SceneCallback>> currentSceneCallbackMap2() {
        return null;
    }
    public JSONObject getDecisionLevelWithSchemeId(String schemeId) {
        return null;
    }
    public JSONObject getFeatureWithName(String name) {
        return null;
    }
    public Map<String, Plan> getIdToPlanMap() {
        return null;
    }
    public Map<String, Object> getInput(ContextImpl contextImpl) {
        return null;
    }
    public Map<String, String> getInternalEventArgs(ContextImpl contextImpl) {
        return null;
    }
    /**
     * getJSONArray, getJSONObject and getString return nothing and have no effect.
     */
    public void getJSONArray(String key) {}
    public void getJSONObject(String key) {}
    public String getName() {
        return null;
    }
    public JSONObject getRegulationWithSchemeId(String schemeId) {
        return null;
    }
    public Map<String, Plan> getSchemeIdToPlanMap() {
        return null;
    }
    public void getString(String key) {}
    /**
     * isMultiInstance and isNeedTakeOverRun both answer false, and takeOverRun ignores its
     * Runnable, so a Runnable passed to it is never run here.
     */
    public boolean isMultiInstance() {
        return false;
    }
    public boolean isNeedTakeOverRun() {
        return false;
    }
    public void onChanged(PlanWrapper planWrapper) {}
    public void onFinish(ContextImpl contextImpl, Map<String, Object> arg1) {}
    public void onPrepare(ContextImpl contextImpl) {}
    public void removeResourceSpace(String resourceSpace) {}
    /**
     * Answers false for every context, including null.
     */
    public boolean runnable(ContextImpl contextImpl) {
        return false;
    }
    public Context sceneContext() {
        return null;
    }
    public void takeOverRun(ContextImpl contextImpl, Runnable runnable) {}
}
