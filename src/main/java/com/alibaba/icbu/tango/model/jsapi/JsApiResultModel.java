/*
 * Carries the outcome of a bridged JS API call as a numeric status plus a message, written under
 * the keys "__status__" and "__message__".
 */
package com.alibaba.icbu.tango.model.jsapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

public class JsApiResultModel {
    public static final int STATUS_NO_RESULT = 0;
    public static final int STATUS_OK = 1;
    public static final int STATUS_ERROR = 2;

    @JSONField(name = "__status__")
    public int status; // 调用状态 0 无数据 1 正常 2 异常

    @JSONField(name = "__message__")
    public Object message; // 结果 obj or String

    /**
     * Stores fastjson's tree form of obj. A plain String stays a String, while a bean or map
     * becomes a JSON object before serialization.
     */
    public void setMessage(Object obj) {
        message = JSON.toJSON(obj);
    }

    public static class ItemSelectResult {
        @JSONField(name = "buttonIndex")
        public int buttonIndex;
    }
}
