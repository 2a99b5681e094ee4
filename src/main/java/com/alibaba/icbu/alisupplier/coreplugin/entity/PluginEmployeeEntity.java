package com.alibaba.icbu.alisupplier.coreplugin.entity;

import java.io.Serializable;

/**
 * Which user a plugin is installed for, one row per user and plugin.
 */
public class PluginEmployeeEntity implements Serializable {

    private Long userId;
    private String pluginId;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }
}
