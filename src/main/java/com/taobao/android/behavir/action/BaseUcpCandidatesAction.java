// Written from the program's own callers: the members they use.
package com.taobao.android.behavir.action;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.config.BHRTaskConfigBase;
import com.taobao.android.behavir.solution.ContextImpl;
import com.taobao.android.behavir.solution.UppSolutionState;
import com.taobao.android.behavir.util.UppUtils;
import com.taobao.android.ucp.UcpResponse;
import com.taobao.android.ucp.track.IUcpTracker;
import com.taobao.android.upp.UppProtocol;
import java.lang.ref.SoftReference;
import com.taobao.android.upp.UppResourceScheme;
import java.util.Map;

public class BaseUcpCandidatesAction {
    public String getName() {
        return null;
    }
    public void handle(ContextImpl contextImpl, JSONObject arg1) {}
    public void onCandidatesDealEnd(ContextImpl contextImpl, JSONObject arg1) {}
    public void onCheckHitCandidates(ContextImpl contextImpl, String arg1, UppResourceScheme uppResourceScheme, JSONObject arg3) {}
    public void onCheckHitCandidates(ContextImpl contextImpl, String arg1, UppResourceScheme uppResourceScheme, UcpResponse ucpResponse) {}
    public void onHitCandidates(ContextImpl contextImpl, UppSolutionState uppSolutionState, String arg2, JSONObject arg3) {}
    public void onHitCandidates(ContextImpl contextImpl, UppSolutionState uppSolutionState, String arg2, Map<String, UcpResponse> arg3) {}
    public void onNotHitCandidates(ContextImpl contextImpl, UppSolutionState uppSolutionState, BHRTaskConfigBase taskConfig, String arg3, JSONObject arg4) {}

    /** The tracker of the context this action runs in. */
    protected IUcpTracker getCurActionTrack(ContextImpl context) {
        return UppUtils.getTrack(context);
    }

    /** The scene's JSON callback, while its holder has not dropped it. */
    protected UppProtocol.Callback getSceneCallback(UppSolutionState solutionState, String instanceId) {
        if (solutionState == null || solutionState.currentSceneCallbackMap() == null) {
            return null;
        }
        SoftReference<UppProtocol.Callback> reference = solutionState.currentSceneCallbackMap().get(instanceId);
        return reference == null ? null : reference.get();
    }

    /** The scene's response callback, while its holder has not dropped it. */
    protected UppProtocol.SceneCallback getSceneCallback2(UppSolutionState solutionState, String instanceId) {
        if (solutionState == null || solutionState.currentSceneCallbackMap2() == null) {
            return null;
        }
        SoftReference<UppProtocol.SceneCallback> reference = solutionState.currentSceneCallbackMap2().get(instanceId);
        return reference == null ? null : reference.get();
    }

    /** Whether the request goes out in the old flat "schemes" form; the task config says so. */
    protected boolean isNeedConvertRequestProtocol(ContextImpl context) {
        JSONObject taskConfig = context == null ? null : context.getTaskConfig();
        return taskConfig != null && taskConfig.getBooleanValue("useOldRequestProtocol");
    }
}
