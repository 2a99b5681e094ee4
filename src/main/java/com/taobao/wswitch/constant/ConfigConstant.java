package com.taobao.wswitch.constant;

/**
 * Constants of the config center.
 */
public final class ConfigConstant {
    /** How long (ms) a cached config or token stays valid when the server names no sync period: one day. */
    public static final long LOCAL_CONFIG_CACHE_TIME = 24L * 60 * 60 * 1000;

    private ConfigConstant() {
    }
}
