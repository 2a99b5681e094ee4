/*
 * Stand-in for the Ariver mini-program engine (com.alibaba.ariver.resource.api.models): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.JSONObject;

public class AppModel {
    public boolean getAppInfoModel() {
        return false;
    }

    public JSONObject getExtendInfos() {
        return null;
    }
}
