// Stand-in for fastjson's DefaultJSONParser: hands a custom deserializer the value it reads, as
// text or as a value already parsed.
package com.alibaba.fastjson.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class DefaultJSONParser {

    private final Object input;

    /** @param input JSON text, or a value already parsed (JSONObject, JSONArray, ...) */
    public DefaultJSONParser(Object input) {
        this.input = input;
    }

    public JSONObject parseObject() {
        if (input instanceof String) {
            return JSON.parseObject((String) input);
        }
        if (input == null || input instanceof JSONObject) {
            return (JSONObject) input;
        }
        Object json = JSON.toJSON(input);
        if (json instanceof JSONObject) {
            return (JSONObject) json;
        }
        throw new com.alibaba.fastjson.JSONException("not a JSON object: " + input);
    }
}
