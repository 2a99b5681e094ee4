// Written from the program's own callers: the members they use.
package com.taobao.android.jarviswe;

import android.content.Context;

public class JarvisEngine {
    private static final JarvisEngine INSTANCE = new JarvisEngine();
    public String getAppVersion() {
        return null;
    }
    public Context getContext() {
        return null;
    }
    public static JarvisEngine getInstance() {
        return INSTANCE;
    }
    public void getJarvisPkgLoader() {}
    public Object isAppIsBetaVersion() {
        return null;
    }
}
