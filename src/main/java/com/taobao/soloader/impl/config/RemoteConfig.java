// Written from the program's own callers: the members they use.
package com.taobao.soloader.impl.config;

import android.content.Context;
import com.alibaba.fastjson.JSONObject;
import com.taobao.soloader.SoSource;
import com.taobao.soloader.object.Config;
import java.util.Map;

public class RemoteConfig extends Config {
    public RemoteConfig(Context arg0) {}

    public Map<String, SoSource> prepareSoSourceMap(JSONObject arg0) {
        return null;
    }
    public String savedValue(String arg0, String arg1) {
        return null;
    }
}
