// Stand-in for the outside library com.taobao.android.abilitykit (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.abilitykit;

import com.alibaba.fastjson.JSONObject;

public class AKAbilityFinishedResult extends AKAbilityExecuteResult {
    public AKAbilityFinishedResult(JSONObject arg0) {}
    public AKAbilityFinishedResult() { super(); }
}
