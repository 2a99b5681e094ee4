/*
 * Plain bean for one page of a plugin, serialized whole into the page table's data column by
 * QAPLocalDataSource and parsed back on each query.
 */
package com.alibaba.icbu.iwb.extension.data.entity;

/**
 * A page of a plugin as the data sources store it: its name, value (url) and launch mode.
 */
public class QAPPageEntity {

    private String spaceId;
    private String pluginId;
    private String name;
    /**
     * Also copied to the page_value column that queryAppPage matches; a null value is stored as
     * SQL NULL, which no lookup matches since lookups bind "" for null.
     */
    private String pageValue;
    private String launchMode;
    /**
     * type, launchMode and config live only in the JSON copy, never in a column, so no query
     * filters on them.
     */
    private int type;
    /**
     * Copied to the default_page column; queryDefaultAppPage keeps rows above 0, so 1 marks a
     * default page and 0 does not.
     */
    private int defaultPage;
    private String config;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPageValue() {
        return pageValue;
    }

    public void setPageValue(String pageValue) {
        this.pageValue = pageValue;
    }

    public String getLaunchMode() {
        return launchMode;
    }

    public void setLaunchMode(String launchMode) {
        this.launchMode = launchMode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Greater than 0 for the page the plugin opens by default.
     */
    public int getDefaultPage() {
        return defaultPage;
    }

    public void setDefaultPage(int defaultPage) {
        this.defaultPage = defaultPage;
    }


    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}
