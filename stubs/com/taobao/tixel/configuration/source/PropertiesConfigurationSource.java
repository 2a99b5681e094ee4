/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.configuration.source): configuration values
 * from a properties set loaded on first use.
 */
package com.taobao.tixel.configuration.source;

import com.taobao.tixel.api.function.Function;

import java.util.Properties;
import java.util.concurrent.Callable;

public class PropertiesConfigurationSource implements Function<String, String> {
    private final Callable<Properties> loader;
    private Properties properties;

    public PropertiesConfigurationSource(Callable<Properties> loader) {
        this.loader = loader;
    }

    @Override
    public synchronized String apply(String key) {
        if (null == properties) {
            try {
                properties = loader.call();
            } catch (Exception e) {
                properties = new Properties();
            }
        }
        return properties.getProperty(key);
    }
}
