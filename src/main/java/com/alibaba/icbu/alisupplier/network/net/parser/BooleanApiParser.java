/*
 * Reads a Boolean from a JSON response, either directly under the response key or one level down
 * under a result key inside that object.
 */
package com.alibaba.icbu.alisupplier.network.net.parser;

import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class BooleanApiParser implements NetProvider.ApiResponseParser<Boolean> {
    String responseJsonKey;
    String resultJsonKey;

    /**
     * 单接口类型，结果字段为 result
     */
    public BooleanApiParser(String responseJsonKey) {
        this.responseJsonKey = responseJsonKey;
        this.resultJsonKey = "result";

    }

    /**
     * 多接口类型 resultJsonKey 是特定接口返回的结果
     */
    public BooleanApiParser(String responseJsonKey, String resultJsonKey) {
        this.responseJsonKey = responseJsonKey;
        this.resultJsonKey = resultJsonKey;
    }

    @Override
    public Boolean parse(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            if (this.resultJsonKey == null) {
                // Reached only when the two-argument constructor gets a null result key;
                // getBoolean throws JSONException if the key is missing or cannot be read as a
                // boolean.
                return jsonObject.getBoolean(this.responseJsonKey);
            } else {
                return jsonObject.getJSONObject(this.responseJsonKey).getBoolean(this.resultJsonKey);
            }
        } else {
            // Null input yields null, not false, so a caller that unboxes the result must check
            // for null first.
            return null;
        }
    }
}
