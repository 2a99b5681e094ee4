// Stand-in for the OpenIM (mobileim) SDK: ConfigFetcher, written from what the program's callers use.
package com.alibaba.mobileim.config;

public class ConfigFetcher {
    public Object getAllConfig(Object arg0, java.util.List<String> arg1) { return null; }
    public static com.alibaba.mobileim.config.ConfigFetcher getInstance() { return ConfigFetcherHolder.INSTANCE; }

    private static final class ConfigFetcherHolder {
        static final ConfigFetcher INSTANCE = new ConfigFetcher();
    }
}
