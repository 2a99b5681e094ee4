// Stand-in for the outside library com.taobao.android.behavir.config (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.config;

import com.alibaba.fastjson.JSONObject;

public class BHRTaskConfig extends BHRTaskConfigBase {
    public static final BHRTaskConfigBase EMPTY_CONFIG = null;

    public BHRTaskConfig(JSONObject arg0) {}
}
