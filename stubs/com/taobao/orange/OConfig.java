/*
 * Stand-in for the remote config SDK (orange): the settings it is started with. No config server
 * is reached; the hosts are kept only as given.
 */
package com.taobao.orange;

public class OConfig {
    public String appKey;
    public String appVersion;
    public int env;
    public int indexUpdateMode;
    public String dcHost;
    public String[] dcVips;

    public static class Builder {
        private final OConfig config = new OConfig();

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            config.appVersion = appVersion;
            return this;
        }

        public Builder setEnv(int env) {
            config.env = env;
            return this;
        }

        public Builder setIndexUpdateMode(int mode) {
            config.indexUpdateMode = mode;
            return this;
        }

        public Builder setDcHost(String host) {
            config.dcHost = host;
            return this;
        }

        public Builder setDcVips(String[] vips) {
            config.dcVips = vips;
            return this;
        }

        public OConfig build() {
            return config;
        }
    }
}
