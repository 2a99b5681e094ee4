// Written from the program's own callers: the members they use.
package com.taobao.android.ucp.plan;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ucp.entity.plan.PlanWrapper;
import java.util.Map;

public interface IPlanStore {
    PlanWrapper getPlan();
    Map<String, String> getRequestParams();
    void offlineAllPlan(boolean arg0);
    void offlinePlan(String arg0);
    void onColdStart();
    void setChangedListener(IPlanChangedListener listener);
    void setData(JSONObject arg0, boolean arg1);
}
