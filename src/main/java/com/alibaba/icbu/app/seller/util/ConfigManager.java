package com.alibaba.icbu.app.seller.util;

/**
 * The server's start-up parameters as the scanner screens read them: by number, 1 the white and 2
 * the black domain list (JSON array text), as ParamsHelper keeps them.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** The kept value of type; empty text when none was kept yet. */
    public String getConfig(int type) {
        String value = ParamsHelper.getInstance().getParams(type);
        return value == null ? "" : value;
    }
}
