// Stand-in for the TOP open-platform client: no remote service is reachable; requests answer errors. Only the members the program calls, written from its callers.
package com.taobao.top.android;

import java.util.List;
import java.util.Map;

public class TopParameters {
    private String method;
    private Map<String, String> params;

    public void addFields(String arg0) {}
    public void addParam(String arg0, String arg1) {}
    public void getAttachments() {}
    public List<String> getFields() {
        return null;
    }
    public String getMethod() {
        return method;
    }
    public Map<String, String> getParams() {
        return params;
    }
    public void setMethod(String arg0) { this.method = arg0; }
    public void setParams(Map<String, String> arg0) { this.params = arg0; }
}
