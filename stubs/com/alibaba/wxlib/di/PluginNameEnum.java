// Stand-in for the wxlib support library of the IM SDK: PluginNameEnum, the optional push plugins
// and the class that implements each, written from what the program's callers use. No vendor
// push plugin is bundled in this build, so the named classes are absent and no plugin is made.
package com.alibaba.wxlib.di;

public enum PluginNameEnum {
    HWPushPluginFactory("com.alibaba.tcms.hwpush.HWPushPluginFactory"),
    MiPushPluginFactory("com.alibaba.tcms.mipush.MiPushPluginFactory");

    private final String mClsName;

    PluginNameEnum(String clsName) {
        this.mClsName = clsName;
    }

    public String getClsName() {
        return mClsName;
    }
}
