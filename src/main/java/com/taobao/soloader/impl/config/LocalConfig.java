// Written from the program's own callers: the members they use.
package com.taobao.soloader.impl.config;

import com.taobao.soloader.object.Config;
import java.io.File;

public class LocalConfig extends Config {
    public LocalConfig(File arg0) {}

    public Object enabled() {
        return null;
    }
}
