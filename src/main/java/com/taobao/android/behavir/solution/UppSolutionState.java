// Written from the program's own callers: the members they use.
package com.taobao.android.behavir.solution;

import android.content.Context;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ucp.entity.plan.Plan;
import com.taobao.android.upp.UppProtocol;
import com.taobao.android.upp.UppResourceScheme;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContentItem;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

/**
 * The state of a solution as seen by actions and strategies: the same members as BHRSolution
 * except onChanged, so plan changes cannot be delivered through this type.
 */
public interface UppSolutionState {
    Map<String, List<PlanConfigContentItem>> currentPlansMap();
    Map<String, List<UppResourceScheme>> currentResourceScheme();
    /**
     * BaseUcpCandidatesAction.getSceneCallback looks up an instance id here and unwraps the
     * SoftReference; a missing entry and a collected callback both give null.
     */
    Map<String, SoftReference<UppProtocol.Callback>> currentSceneCallbackMap();
    /**
     * getSceneCallback2 reads this second map the same way, by instance id, for SceneCallback
     * objects.
     */
    Map<String, SoftReference<UppProtocol.SceneCallback>> currentSceneCallbackMap2();
    JSONObject getDecisionLevelWithSchemeId(String arg0);
    JSONObject getFeatureWithName(String arg0);
    Map<String, Plan> getIdToPlanMap();
    Map<String, Object> getInput(ContextImpl contextImpl);
    Map<String, String> getInternalEventArgs(ContextImpl contextImpl);
    String getName();
    JSONObject getRegulationWithSchemeId(String arg0);
    Map<String, Plan> getSchemeIdToPlanMap();
    boolean isMultiInstance();
    boolean isNeedTakeOverRun();
    void onFinish(ContextImpl contextImpl, Map<String, Object> arg1);
    void onPrepare(ContextImpl contextImpl);
    void removeResourceSpace(String arg0);
    boolean runnable(ContextImpl contextImpl);
    Context sceneContext();
    void takeOverRun(ContextImpl contextImpl, Runnable runnable);
}
