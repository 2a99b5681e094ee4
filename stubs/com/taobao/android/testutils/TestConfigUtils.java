// Stand-in for the outside library com.taobao.android.testutils (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.testutils;

public class TestConfigUtils {
    private static final TestConfigUtils INSTANCE = new TestConfigUtils();
    public static TestConfigUtils getInstance() {
        return INSTANCE;
    }
    public boolean isGrayVersion() {
        return false;
    }
}
