/*
 * Stand-in for the Ariver mini-program engine (com.alibaba.ariver.app.api.model): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.ariver.app.api.model;

import com.alibaba.fastjson.JSONObject;

public class AppConfigModel {
    public static AppConfigModel parseFromJSONObject(JSONObject p0) {
        return null;
    }
}
