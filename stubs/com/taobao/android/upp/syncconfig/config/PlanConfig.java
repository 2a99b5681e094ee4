// Stand-in for the outside library com.taobao.android.upp.syncconfig.config (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.upp.syncconfig.config;

import java.util.List;

public class PlanConfig {
    public String getDelayTime() {
        return null;
    }
    public List<ConfigItem> getPlanConfig() {
        return null;
    }
    public String getVersion() {
        return null;
    }
}
