// Stand-in for the TOP open-platform client: no remote service is reachable; requests answer errors. Only the members the program calls, written from its callers.
// The parameters of one call: the API method, its text parameters, the response fields asked for
// and the files attached.
package com.taobao.top.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopParameters {
    private String method;
    private Map<String, String> params;
    private List<String> fields;
    private Map<String, Object> attachments;

    public void addFields(String field) {
        if (fields == null) {
            fields = new ArrayList<>();
        }
        fields.add(field);
    }
    public void addParam(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
    }
    /** Attaches a file item to the call under the key. */
    public void addAttachment(String key, Object fileItem) {
        if (attachments == null) {
            attachments = new HashMap<>();
        }
        attachments.put(key, fileItem);
    }
    public Map<String, Object> getAttachments() {
        return attachments;
    }
    public List<String> getFields() {
        return fields;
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
