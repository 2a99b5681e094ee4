// Stand-in for the OpenIM (mobileim) SDK: YWPeerSettingsModel, written from what the program's callers use.
package com.alibaba.mobileim.gingko.model.settings;

public class YWPeerSettingsModel {
    public int getFlag() { return 0; }
}
