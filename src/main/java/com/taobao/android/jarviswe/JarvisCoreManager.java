// Written from the program's own callers: the members they use.
package com.taobao.android.jarviswe;

public class JarvisCoreManager {
    private static final JarvisCoreManager INSTANCE = new JarvisCoreManager();
    public static JarvisCoreManager getInstance() {
        return INSTANCE;
    }
    public void getOrangeConfig() {}
}
