// Stand-in for the outside library com.taobao.android.dm.insight (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.dm.insight;

public class DmInsight {
    private static final DmInsight INSTANCE = new DmInsight();
    public static DmInsight getInstance() {
        return INSTANCE;
    }
    public void start() {}
}
