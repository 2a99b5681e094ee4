package com.alibaba.ai.base.pojo;

import com.alibaba.fastjson.JSONObject;

/**
 * An AI card: the template it is drawn with, the data the template binds, and the oldest card SDK
 * that can draw it.
 */
public class AiCardResponse {

    public AiCardTemplate template;
    public JSONObject data;
    public Version version;

    /**
     * The card data as JSON text; null without data.
     */
    public String getDataAsString() {
        return data == null ? null : data.toJSONString();
    }

    public static class Version {
        public int minSDKVersion;
    }
}
