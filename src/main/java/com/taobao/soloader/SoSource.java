// Written from the program's own callers: the members they use.
package com.taobao.soloader;

public class SoSource {
    public void destroy() {}
    public String getPatchVersion() {
        return null;
    }
    public SoLoaderConstants.SoLoaderError loadLibrary() {
        return null;
    }
    public void prepareSo() {}
    public String soName() {
        return null;
    }
    public String soPath() {
        return null;
    }
}
