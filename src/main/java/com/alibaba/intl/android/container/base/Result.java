package com.alibaba.intl.android.container.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The outcome of a container module's method call, as handed back to the page: on success the
 * data, on failure a message and a code. A kept-alive result leaves the page's callback open for
 * further results of the same call.
 */
public class Result {

    /**
     * Code of a failure that names none.
     */
    public static final int ERROR_CODE_DEFAULT = -1;

    private final boolean success;
    private final Object data;
    private final String errorMsg;
    private final int errorCode;
    private final boolean keepAlive;

    private Result(boolean success, Object data, String errorMsg, int errorCode, boolean keepAlive) {
        this.success = success;
        this.data = data;
        this.errorMsg = errorMsg;
        this.errorCode = errorCode;
        this.keepAlive = keepAlive;
    }

    public static Result setResultSuccess() {
        return new Result(true, null, null, 0, false);
    }

    public static Result setResultSuccess(Object data) {
        return new Result(true, data, null, 0, false);
    }

    public static Result setResultSuccess(Object data, boolean keepAlive) {
        return new Result(true, data, null, 0, keepAlive);
    }

    public static Result setResultFail(String errorMsg) {
        return new Result(false, null, errorMsg, ERROR_CODE_DEFAULT, false);
    }

    /**
     * A failure that also hands the page data (such as the same message under "errorMsg").
     */
    public static Result setResultFail(Object data, String errorMsg) {
        return new Result(false, data, errorMsg, ERROR_CODE_DEFAULT, false);
    }

    public static Result setResultFail(String errorMsg, int errorCode) {
        return new Result(false, null, errorMsg, errorCode, false);
    }

    public static Result setResult(boolean success, Object data) {
        return new Result(success, data, null, success ? 0 : ERROR_CODE_DEFAULT, false);
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    /**
     * What the page gets: the data as a JSON object (a value that is not an object stands under
     * "data"), with "errorMsg" and "errorCode" on failure.
     */
    public JSONObject getResultJSONObject() {
        JSONObject object = new JSONObject();
        if (data != null) {
            Object json = data instanceof String ? parseOrKeep((String) data) : JSON.toJSON(data);
            if (json instanceof JSONObject) {
                object.putAll((JSONObject) json);
            } else {
                object.put("data", json);
            }
        }
        if (!success) {
            object.put("errorMsg", errorMsg);
            object.put("errorCode", errorCode);
        }
        return object;
    }

    private static Object parseOrKeep(String text) {
        try {
            Object parsed = JSON.parse(text);
            return parsed != null ? parsed : text;
        } catch (RuntimeException e) {
            return text;
        }
    }
}
