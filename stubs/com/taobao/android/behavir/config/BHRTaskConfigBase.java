// Stand-in for the outside library com.taobao.android.behavir.config (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.config;

import com.alibaba.fastjson.JSONObject;

public class BHRTaskConfigBase {
    public BHRTaskConfigBase() {}

    public boolean enableDebugLog() {
        return false;
    }
    public String getConfigId() {
        return null;
    }
    public String getConfigName() {
        return null;
    }
    public JSONObject getTaskInfo() {
        return null;
    }
    public TaskInfo getTaskInfoModel() {
        return null;
    }
    public boolean isBatchUpload() {
        return false;
    }
    public boolean shouldUploadTrackSampling() {
        return false;
    }
}
