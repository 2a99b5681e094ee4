/*
 * Plain bean for one capability a plugin offers, with the page name that serves it, stored whole
 * as JSON by QAPLocalDataSource.
 */
package com.alibaba.icbu.iwb.extension.data.entity;

/**
 * A capability a plugin offers to other plugins, with the page that serves it.
 */
public class QAPCapabilityEntity {

    /**
     * The store's key columns take the ids passed to refreshCapabilities, not these fields.
     */
    private String spaceId;
    private String pluginId;
    /**
     * Also written to the capability column that queryCapabilityPages matches on.
     */
    private String capability;
    private String pageName;

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

}
