/*
 * Stand-in for the push channel SDK (accs): the settings of one push channel client, kept by tag
 * and by environment. The hosts are kept as given; the stand-in sends to AccsGateway's address.
 */
package com.taobao.accs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccsClientConfig {
    public static final String DEFAULT_CONFIGTAG = "default";
    /**
     * These are empty in this stub, where the real SDK lists its own server hosts, and nothing
     * here reads them.
     */
    public static String[] DEFAULT_CENTER_HOSTS = {"", "", ""};
    public static String[] DEFAULT_CHANNEL_HOSTS = {"", "", ""};

    private static final Map<Integer, Map<String, AccsClientConfig>> CONFIGS = new ConcurrentHashMap<>();

    private String appKey;
    private String tag = DEFAULT_CONFIGTAG;
    private int configEnv;
    private String inappHost;
    private String channelHost;

    public String getAppKey() {
        return appKey;
    }

    public String getTag() {
        return tag;
    }

    public int getConfigEnv() {
        return configEnv;
    }

    public String getInappHost() {
        return inappHost;
    }

    public String getChannelHost() {
        return channelHost;
    }

    public static void setAccsConfig(int env, AccsClientConfig config) {
        if (config == null) {
            return;
        }
        Map<String, AccsClientConfig> byTag = CONFIGS.get(env);
        if (byTag == null) {
            byTag = new ConcurrentHashMap<>();
            CONFIGS.put(env, byTag);
        }
        byTag.put(config.tag, config);
    }

    public static AccsClientConfig getConfigByTag(String tag) {
        for (Map<String, AccsClientConfig> byTag : CONFIGS.values()) {
            AccsClientConfig config = byTag.get(tag);
            if (config != null) {
                return config;
            }
        }
        return null;
    }

    public static class Builder {
        private String appKey;
        private String tag = DEFAULT_CONFIGTAG;
        private int configEnv;
        private String inappHost;
        private String channelHost;
        /** Whether the channel pings the server while the app is in front; the stand-in sends no pings. */
        private boolean forePingEnable;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setConfigEnv(int env) {
            this.configEnv = env;
            return this;
        }

        public Builder setInappHost(String host) {
            this.inappHost = host;
            return this;
        }

        public Builder setChannelHost(String host) {
            this.channelHost = host;
            return this;
        }

        public Builder setForePingEnable(boolean enable) {
            this.forePingEnable = enable;
            return this;
        }

        /** Fails when no tag is set. */
        public AccsClientConfig build() throws AccsException {
            if (tag == null || tag.isEmpty()) {
                throw new AccsException("tag null");
            }
            AccsClientConfig config = new AccsClientConfig();
            config.appKey = appKey;
            config.tag = tag;
            config.configEnv = configEnv;
            config.inappHost = inappHost;
            config.channelHost = channelHost;
            return config;
        }
    }
}
