// Stand-in for the crash reporter adapter's config holder: keeps the source it reads its config
// from.
package com.alibaba.motu.crashreportadapter;

public class AdapterConfig {

    private static final AdapterConfig INSTANCE = new AdapterConfig();

    private volatile AdapterController configListener;

    public static AdapterConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigListener(AdapterController controller) {
        this.configListener = controller;
    }
}
