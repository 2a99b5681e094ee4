// Written from the program's own callers: the members they use.
package com.taobao.android.behavir.action;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.config.BHRTaskConfigBase;
import com.taobao.android.behavir.solution.ContextImpl;
import com.taobao.android.behavir.solution.UppSolutionState;
import com.taobao.android.ucp.UcpResponse;
import com.taobao.android.upp.UppResourceScheme;
import java.util.Map;

public class BaseUcpCandidatesAction {
    public String getName() {
        return null;
    }
    public void handle(ContextImpl arg0, JSONObject arg1) {}
    public void onCandidatesDealEnd(ContextImpl arg0, JSONObject arg1) {}
    public void onCheckHitCandidates(ContextImpl arg0, String arg1, UppResourceScheme arg2, JSONObject arg3) {}
    public void onCheckHitCandidates(ContextImpl arg0, String arg1, UppResourceScheme arg2, UcpResponse arg3) {}
    public void onHitCandidates(ContextImpl arg0, UppSolutionState arg1, String arg2, JSONObject arg3) {}
    public void onHitCandidates(ContextImpl arg0, UppSolutionState arg1, String arg2, Map<String, UcpResponse> arg3) {}
    public void onNotHitCandidates(ContextImpl arg0, UppSolutionState arg1, BHRTaskConfigBase arg2, String arg3, JSONObject arg4) {}
}
