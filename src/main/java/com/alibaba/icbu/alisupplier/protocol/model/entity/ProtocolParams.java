/*
 * Unpacks a protocol request's URI into its apiName, from and biz query values, and flattens biz,
 * a JSON object, into a string map in args.
 */
package com.alibaba.icbu.alisupplier.protocol.model.entity;

import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolParams {
    public UriMetaData metaData;
    public String api;
    public String from;
    public String biz;
    public Map<String, String> args;

    public ProtocolParams(UriMetaData metaData) {
        // metaData and its uri must be non-null; getQueryParameter decodes the value and returns
        // null for a missing key.
        this.metaData = metaData;
        this.api = metaData.uri.getQueryParameter("apiName");
        this.from = metaData.uri.getQueryParameter("from");
        this.biz = metaData.uri.getQueryParameter("biz");
        // The literal text null counts as a missing biz and gives an empty map; a biz that is not
        // a JSON object leaves args null.
        if (StringUtils.isNotBlank(biz) && !biz.equals("null")) {
            try {
                args = convertJsonToMap(new JSONObject(biz));
            } catch (JSONException e) {
            }
        } else {
            args = new HashMap<>(1);
        }
    }

    private static Map<String, String> convertJsonToMap(JSONObject jsonObject) {
        Map<String, String> retMap = new HashMap<>();
        if (jsonObject != null) {
            Iterator<String> keys = jsonObject.keys();

            while (keys.hasNext()) {
                String tKey = keys.next();
                // optString turns every value into text, so nested objects and arrays arrive as
                // JSON strings and numbers lose their type.
                retMap.put(tKey, jsonObject.optString(tKey));
            }
        }
        return retMap;
    }
}
