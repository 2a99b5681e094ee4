// Stand-in for the outside library com.alibaba.ability.result (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.ability.result;

import java.util.HashMap;
import java.util.Map;

/** The call failed: an error code and a message, also handed back in the data map. */
public class ErrorResult extends ExecuteResult {
    public static final int STATUS_ERROR = 99;

    private final String code;
    private final String msg;

    public ErrorResult(String code) {
        this(code, "");
    }

    public ErrorResult(String code, String msg) {
        super(STATUS_ERROR, toData(code, msg));
        this.code = code;
        this.msg = msg;
    }

    private static Map<String, Object> toData(String code, String msg) {
        Map<String, Object> data = new HashMap<>();
        data.put("errorCode", code);
        data.put("errorMsg", msg);
        return data;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
