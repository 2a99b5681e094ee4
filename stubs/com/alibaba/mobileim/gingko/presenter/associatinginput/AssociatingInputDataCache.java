// Stand-in for the OpenIM (mobileim) SDK: AssociatingInputDataCache, written from what the program's callers use.
package com.alibaba.mobileim.gingko.presenter.associatinginput;

public class AssociatingInputDataCache {
    public static com.alibaba.mobileim.gingko.presenter.associatinginput.AssociatingInputDataCache getInstance() { return AssociatingInputDataCacheHolder.INSTANCE; }
    public boolean needRequest(String arg0) { return false; }

    private static final class AssociatingInputDataCacheHolder {
        static final AssociatingInputDataCache INSTANCE = new AssociatingInputDataCache();
    }
}
