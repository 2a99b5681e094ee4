// Stand-in for the outside library com.taobao.android.upp.syncconfig.configcontent (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.upp.syncconfig.configcontent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.Set;

/**
 * Plain holder of plan fields; isValid is true when planId and upp are non-null, and
 * getTaskConfigIdSet gives null.
 */
public class PlanConfigContentItem {
    private String bizType;
    private JSONArray br;
    private String planId;
    private String version;
    private JSONObject upp;

    public JSONArray getBr() {
        return br;
    }
    public String getPlanId() {
        return planId;
    }
    public Set<String> getTaskConfigIdSet() {
        return null;
    }
    public JSONObject getUpp() {
        return upp;
    }
    public String getVersion() {
        return version;
    }
    public boolean isValid() {
        return planId != null && upp != null;
    }
    public void setBizType(String arg0) { this.bizType = arg0; }
    public void setBr(JSONArray arg0) { this.br = arg0; }
    public void setPlanId(String arg0) { this.planId = arg0; }
    public void setUpp(JSONObject arg0) { this.upp = arg0; }
    public void setVersion(String arg0) { this.version = arg0; }
}
