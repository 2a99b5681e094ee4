/*
 * Stand-in for the Ariver mini-program engine (com.alibaba.ariver.resource.api.models): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.JSONObject;

public class AppModel {
    private AppInfoModel appInfoModel;

    /** The description of the app; none is loaded in this build. */
    public AppInfoModel getAppInfoModel() {
        return appInfoModel;
    }

    public JSONObject getExtendInfos() {
        return null;
    }
}
