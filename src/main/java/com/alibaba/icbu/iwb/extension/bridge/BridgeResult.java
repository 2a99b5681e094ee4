/*
 * Builds the result map returned to bridge callers from an error code (SUCCESS by default), a
 * message and an optional "data" value kept in a single fastjson JSONObject. setData accepts JSON
 * types, strings, boxed Long, Integer, Double and Boolean values, Lists, Maps and Bundles,
 * converting the last three, and rejects any other non-null type. getResult adds "code", "msg" and
 * an empty "data" when missing, and returns that same object, so repeated calls mutate and share
 * it. getOrigalResult returns only the data value when there is one.
 */
package com.alibaba.icbu.iwb.extension.bridge;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.util.ArgumentsUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Description: API 插件类返回结果
 */

public class BridgeResult implements Serializable  {
    public static final String FAIL = "QAP_FAILURE";
    public static final String CANCELED = "QAP_CANCELED";
    public static final String SUCCESS = "QAP_SUCCESS";
    public static final String NO_METHOD = "QAP_API_NOT_FOUND";
    public static final String API_ERROR = "QAP_API_ERROR";
    public static final String PARAM_ERR = "QAP_INVALID_PARAM";
    public static final String RENDER_ERROR = "QAP_RENDER_ERROR";
    public static final String INVALID_TOKEN = "QAP_INVALID_TOKEN";
    public static final String TOKEN_EXPIRED = "QAP_TOKEN_EXPIRED";
    public static final String INVALID_APPKEY = "QAP_INVALID_APPKEY";
    public static final String INVALID_SESSION = "QAP_INVALID_SESSION";
    public static final String SESSION_EXPIRED = "QAP_SESSION_EXPIRED";
    public static final String CLOSED = "QAP_PLUGIN_CLOSED";
    public static final String NO_PERMISSION = "QAP_NO_PERMISSION";

    /**
     * Results start successful; only setErrorCode changes the outcome seen by isSuccess.
     */
    private String errorCode = SUCCESS;
    private String errorMsg = "";
    private JSONObject jsonObject = new JSONObject();

    public boolean isSuccess() {
        return SUCCESS.equals(errorCode);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setData(Object data) {
        if(data instanceof JSONObject) {
            jsonObject.put("data", data);
        } else if(data instanceof JSONArray) {
            jsonObject.put("data", data);
        } else if(data instanceof String) {
            jsonObject.put("data", data);
        } else if(data instanceof Long) {
            jsonObject.put("data", data);
        } else if(data instanceof Integer) {
            jsonObject.put("data", data);
        } else if(data instanceof Double) {
            jsonObject.put("data", data);
        } else if(data instanceof Boolean) {
            jsonObject.put("data", data);
        } else if(data instanceof List) {
            jsonObject.put("data", new JSONArray((List)data));
        } else if(data instanceof Map) {
            jsonObject.put("data", new JSONObject((Map) data));
        } else if(data instanceof Bundle) {
            jsonObject.put("data", ArgumentsUtils.fromBundle((Bundle) data));
        } else if(null != data){
            throw new IllegalArgumentException("type not support:"+data.getClass().getSimpleName());
        }
    }

    /**
     * For example, after setErrorCode(FAIL) with no message and no data this returns
     * {"code":"QAP_FAILURE","msg":"unknown","data":""}.
     */
    public Object getResult() {
        if(isSuccess()) {
            jsonObject.put("code", SUCCESS);
            jsonObject.put("msg", errorMsg);
            if(!jsonObject.containsKey("data")) {
                jsonObject.put("data", "");
            }

            return jsonObject;
        }

        if(jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // Only failures get "unknown"; a success keeps an empty message.
        if(TextUtils.isEmpty(errorMsg)) {
            errorMsg = "unknown";
        }
        jsonObject.put("code", errorCode);
        jsonObject.put("msg", errorMsg);
        if(!jsonObject.containsKey("data")) {
            jsonObject.put("data", "");
        }

        return jsonObject;
    }

    /**
     * 原生结构
     */
    public Object getOrigalResult() {
        if(isSuccess()) {
            jsonObject.put("msg", errorMsg);
            // On success only the raw data value is returned, which is null if setData was never
            // called; "msg" is stored but not part of the return value.
            return jsonObject.get("data");
        }

        if(jsonObject == null) {
            jsonObject = new JSONObject();
        }

        if(jsonObject.containsKey("data")) {
            // A failure that carries data also returns just that data, without the code or
            // message.
            return jsonObject.get("data");
        }

        if(TextUtils.isEmpty(errorMsg)) {
            errorMsg = "unknown";
        }
        jsonObject.put("code", errorCode);
        jsonObject.put("msg", errorMsg);
        // Without data, a failure returns the full code, msg and data map like getResult.
        jsonObject.put("data", "");

        return jsonObject;
    }

    @Override
    public String toString() {
        return "BridgeResult{" + "errorCode='" + errorCode + '\'' + ", errorMsg='" + errorMsg
               + '\'' + ", jsonObject=" + jsonObject + '}';
    }
}
