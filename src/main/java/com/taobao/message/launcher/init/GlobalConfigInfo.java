package com.taobao.message.launcher.init;

public class GlobalConfigInfo {

    public static class Builder {
        public Object build() { return null; }
        public Object enableBcChannel(com.taobao.message.launcher.init.PaasConfig arg0) { return null; }
        public void registerOpenPoint(String arg0, Class arg1) {}
        public com.taobao.message.launcher.init.GlobalConfigInfo.Builder setAppKey(String arg0) { return null; }
        public com.taobao.message.launcher.init.GlobalConfigInfo.Builder setEnvType(int arg0) { return null; }
        public com.taobao.message.launcher.init.GlobalConfigInfo.Builder setTTID(String arg0) { return null; }
    }
}
