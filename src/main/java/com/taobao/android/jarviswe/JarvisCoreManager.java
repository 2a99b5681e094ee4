// Written from the program's own callers: the members they use.
package com.taobao.android.jarviswe;

import com.taobao.android.jarviswe.config.IOrangeConfig;
import com.taobao.android.jarviswe.config.JarvisOrangeConfig;

/** Holds the edge-computing engine's remote configuration. */
public class JarvisCoreManager {
    private static final JarvisCoreManager INSTANCE = new JarvisCoreManager();

    private IOrangeConfig orangeConfig;

    public static JarvisCoreManager getInstance() {
        return INSTANCE;
    }

    public synchronized IOrangeConfig getOrangeConfig() {
        if (orangeConfig == null) {
            orangeConfig = new JarvisOrangeConfig();
        }
        return orangeConfig;
    }
}
