// Stand-in for the outside library com.taobao.android.pissarro.external (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.pissarro.external;

public class Config {
    public boolean isEnableClip() {
        return false;
    }
    public boolean isEnableFilter() {
        return false;
    }
    public boolean isEnableGraffiti() {
        return false;
    }
    public boolean isEnableMosaic() {
        return false;
    }
    public boolean isEnableSticker() {
        return false;
    }
}
