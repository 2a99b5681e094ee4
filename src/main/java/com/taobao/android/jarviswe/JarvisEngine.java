// Written from the program's own callers: the members they use.
package com.taobao.android.jarviswe;

public class JarvisEngine {
    private static final JarvisEngine INSTANCE = new JarvisEngine();
    public static JarvisEngine getInstance() {
        return INSTANCE;
    }
}
