/*
 * Models the JSON reply returned for a JS API call. Fastjson writes it as
 * {"result":{"code":…,"data":{"locale":…,"data":{…}}}}. A new instance already holds the success
 * code and an empty Data, so callers only fill in locale and the payload object.
 */
package com.alibaba.icbu.tango.model.jsapi;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

public class JsApiResponseModel {

    /**
     * Default value of Result.code, so a reply that is never touched reports success.
     */
    public static final String RET_SUCCESS = "QAP_SUCCESS";
    public static final String RET_FAILED = "";

    @JSONField(name = "result")
    public Result result = new Result();

    public static class Result {
        @JSONField(name = "code")
        public String code = RET_SUCCESS;

        @JSONField(name = "data")
        public Data data = new Data();
    }

    public static class Data {
        @JSONField(name = "locale")
        public String locale;

        @JSONField(name = "data")
        public JSONObject data;
    }
}
