// Stand-in for the TOP open-platform client: no remote service is reachable; requests answer errors. Only the members the program calls, written from its callers.
package com.taobao.top.android.api;

import java.util.List;
import org.json.JSONObject;

public class Response {
    private String content;

    public Response(Object arg0, List<JSONObject> arg1) {}

    public static Response fromError(Exception arg0, ApiError arg1) {
        return null;
    }
    public String getContent() {
        return content;
    }
    public RequestError getRequestError() {
        return null;
    }
    public JSONObject getUniqueJSON() {
        return null;
    }
    public boolean isSuccess() {
        return false;
    }
    public void setContent(String arg0) { this.content = arg0; }
}
