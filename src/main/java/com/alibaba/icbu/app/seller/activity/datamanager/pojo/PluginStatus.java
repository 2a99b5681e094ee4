/*
 * Serializable holder for a single PluginStatusMap, set and read through a plain getter and setter
 * with no checks.
 */
package com.alibaba.icbu.app.seller.activity.datamanager.pojo;

import java.io.Serializable;

public class PluginStatus implements Serializable {
    private PluginStatusMap statusMap;

    public PluginStatusMap getStatusMap() {
        return statusMap;
    }

    public void setStatusMap(PluginStatusMap statusMap) {
        this.statusMap = statusMap;
    }
}
