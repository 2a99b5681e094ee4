/*
 * Holds one process-wide server config object. Each non-null update sets enablePerfOptimize from
 * the pushed JSON. It also stores the whole JSON as a string in DAI's in-memory KV store under
 * namespace "UCP" and key "UCPConfig".
 */
package com.taobao.android.ucp;

import com.alibaba.fastjson.JSONObject;
import com.tmall.android.dai.DAIKVStoreage;

import java.io.Serializable;

public class UCPServerConfig implements Serializable {
    public static final String CONFIG = "config";

    public boolean enablePerfOptimize;

    private static final UCPServerConfig sInstance = new UCPServerConfig();

    private UCPServerConfig() {
    }

    public static UCPServerConfig getInstance() {
        return sInstance;
    }

    public void update(JSONObject config) {
        // A null config leaves the previous flag and stored string untouched.
        if (config == null) {
            return;
        }
        enablePerfOptimize = config.getBooleanValue("enablePerfOptimize");
        DAIKVStoreage.putToMemory("UCP", "UCPConfig", config.toString());
    }
}
