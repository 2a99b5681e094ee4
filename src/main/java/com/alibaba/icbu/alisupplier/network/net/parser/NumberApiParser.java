/*
 * Reads a Long from a JSON response, either from a result key nested in the response object or,
 * when the result key is null, directly under the response key.
 */
package com.alibaba.icbu.alisupplier.network.net.parser;

import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class NumberApiParser implements NetProvider.ApiResponseParser<Long> {
    String responseJsonKey;
    String resultJsonKey;
    long defaultValue;

    /**
     * 多接口类型 resultJsonKey 是特定接口返回的结果
     */
    public NumberApiParser(String responseJsonKey, String resultJsonKey, long defaultValue) {
        this.responseJsonKey = responseJsonKey;
        this.resultJsonKey = resultJsonKey;
        this.defaultValue = defaultValue;
    }

    @Override
    public Long parse(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            if (this.resultJsonKey == null) {
                // This branch ignores defaultValue: a missing key yields 0, not the configured
                // default.
                return jsonObject.optLong(this.responseJsonKey);
            } else {
                // getJSONObject throws JSONException if the outer key is missing; a missing inner
                // key yields defaultValue, so with default -1 the input {"r":{}} parses to -1.
                return jsonObject.getJSONObject(this.responseJsonKey).optLong(this.resultJsonKey, defaultValue);
            }
        } else {
            return null;
        }
    }
}
