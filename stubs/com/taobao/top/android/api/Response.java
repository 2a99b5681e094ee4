// Stand-in for the TOP open-platform client: no remote service is reachable; requests answer errors. Only the members the program calls, written from its callers.
// A response holds the JSON objects a call returned, or the error it ended with.
package com.taobao.top.android.api;

import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class Response {
    private final Object request;
    private final List<JSONObject> jsonList;
    private RequestError requestError;
    private String content;
    private Map<String, List<String>> headers;

    public Response(Object request, List<JSONObject> jsonList) {
        this.request = request;
        this.jsonList = jsonList;
    }

    public static Response fromError(Exception exception, ApiError apiError) {
        Response response = new Response(null, null);
        response.requestError = new RequestError(exception, apiError);
        return response;
    }

    public Object getRequest() {
        return request;
    }
    public String getContent() {
        return content;
    }
    public RequestError getRequestError() {
        return requestError;
    }
    /** The first JSON object of the response; null when there is none. */
    public JSONObject getUniqueJSON() {
        return jsonList == null || jsonList.isEmpty() ? null : jsonList.get(0);
    }
    public boolean isSuccess() {
        return requestError == null;
    }
    public void setContent(String arg0) { this.content = arg0; }
    public Map<String, List<String>> getHeaders() {
        return headers;
    }
    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }
}
