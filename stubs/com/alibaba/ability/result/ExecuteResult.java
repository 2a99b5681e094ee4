// Stand-in for the outside library com.alibaba.ability.result (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.ability.result;

import java.util.Map;

/** The outcome of an ability call: a status code and the data handed back to the caller. */
public class ExecuteResult {
    private final int statusCode;
    private final Map<String, Object> data;

    public ExecuteResult(int statusCode, Map<String, Object> data) {
        this.statusCode = statusCode;
        this.data = data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
