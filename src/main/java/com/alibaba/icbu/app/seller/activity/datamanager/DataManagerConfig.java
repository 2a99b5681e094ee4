package com.alibaba.icbu.app.seller.activity.datamanager;

import com.taobao.orange.OrangeConfig;

/**
 * Whether the data manager is offered to sellers: the remote switch "enabled" of the
 * "seller_data_manager" config, off unless the config turns it on.
 */
public final class DataManagerConfig {
    private static final DataManagerConfig INSTANCE = new DataManagerConfig();

    private DataManagerConfig() {
    }

    public static DataManagerConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return "true".equalsIgnoreCase(OrangeConfig.getInstance().getConfig("seller_data_manager", "enabled", "false"));
    }
}
