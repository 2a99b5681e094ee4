// Written from the program's own callers: the members they use.
package com.taobao.soloader.impl.config;

import com.taobao.soloader.object.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Settings from a properties file on the device, for testing; it counts only when the file says enable=true. */
public class LocalConfig extends Config {
    public static final String KEY_ENABLE = "enable";

    public LocalConfig(File file) {
        if (file == null || !file.isFile()) {
            return;
        }
        Properties properties = new Properties();
        try {
            InputStream in = new FileInputStream(file);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return;
        }
        for (String key : properties.stringPropertyNames()) {
            values.put(key, properties.getProperty(key));
        }
    }

    public boolean enabled() {
        return Boolean.parseBoolean(get(KEY_ENABLE, "false"));
    }
}
