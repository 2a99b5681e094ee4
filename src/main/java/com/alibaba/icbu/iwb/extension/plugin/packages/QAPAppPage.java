package com.alibaba.icbu.iwb.extension.plugin.packages;

import android.text.TextUtils;

/**
 * One page of a plugin: the space and plugin it belongs to, its name, its value (the url or bundle
 * path it loads), its launch mode and type.
 */
public class QAPAppPage {

    private String spaceId;
    private String appId;
    private String name;
    private String value;
    private String launchMode;
    private int type;
    private String config;

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The value without its query and fragment.
     */
    public String getNakedValue() {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        int end = value.length();
        int query = value.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = value.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return value.substring(0, end);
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
     * The page's own entry of qap.json (title and other settings) as JSON text, or null.
     */
    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}
