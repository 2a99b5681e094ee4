/*
 * Stand-in for the live streaming engine (com.taobao.living.api): the settings of a live session, a
 * plain replacement that lets the program's code run; written from what its callers use.
 */
package com.taobao.living.api;

public class TBLSConfig {
    public String appKey;
    public String serviceName;
    public boolean supportBeauty;
    public TBConstants.Role role;
    public String localUserId;
    public TBConstants.PushStreamMode pushStreamMode;
    public boolean isLandscape;
    public int callTimeoutSec;
    public int env;
    public boolean enableHwcode;
    public TBConstants.VideoDefinition videoDefinition;

    public static class Builder {
        private final TBLSConfig config = new TBLSConfig();

        public Builder setAppKey(String appKey) { config.appKey = appKey; return this; }
        public Builder setServiceName(String serviceName) { config.serviceName = serviceName; return this; }
        public Builder setSupportBeauty(boolean supportBeauty) { config.supportBeauty = supportBeauty; return this; }
        public Builder setRole(TBConstants.Role role) { config.role = role; return this; }
        public Builder setLocalUserId(String localUserId) { config.localUserId = localUserId; return this; }
        public Builder setPushStreamMode(TBConstants.PushStreamMode mode) { config.pushStreamMode = mode; return this; }
        public Builder setIsLandscape(boolean isLandscape) { config.isLandscape = isLandscape; return this; }
        public Builder setCallTimeoutSec(int seconds) { config.callTimeoutSec = seconds; return this; }
        public Builder setEnv(int env) { config.env = env; return this; }
        public Builder setEnableHwcode(boolean enable) { config.enableHwcode = enable; return this; }
        public Builder setVideoDefinition(TBConstants.VideoDefinition definition) { config.videoDefinition = definition; return this; }

        public TBLSConfig build() {
            return config;
        }
    }
}
