package com.taobao.taopai.container.edit;

public class IPlugin {
    public String getName() {
        return null;
    }

    public Object excute(Object p0, Object p1) {
        return null;
    }

    public interface PluginCallback {
    }
}
