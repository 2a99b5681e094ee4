/*
 * Plain bean for one plugin's identity, version, package locations and qap.json text, in the shape
 * QAPLocalDataSource stores. fastjson writes it to the data column and reads it back through its
 * getter and setter pairs, and QAPApp.Mapper copies each field to and from a QAPApp.
 */
package com.alibaba.icbu.iwb.extension.data.entity;

/**
 * A plugin as the data sources store it.
 */
public class QAPAppEntity {

    /**
     * Comes from QAPApp's id; appValues also writes it into the plugin_id key column, so it
     * decides which row insertPlugins replaces and updatePlugins updates.
     */
    private String pluginId;
    /**
     * Kept only in the JSON copy; the row's space_id column takes the spaceId argument of the
     * store's methods, so the two can differ.
     */
    private String spaceId;
    /**
     * Also written to the app_key column for queryPluginByAppKey; left null, the row holds SQL
     * NULL there and no lookup by key finds it.
     */
    private String appKey;
    private String name;
    private String appType;
    private String url;
    private String versionName;
    private String versionCode;
    private String minVersion;
    private String jssdk;
    private String packageUrl;
    private String packageMD5;
    private String incrPackageUrl;
    private String incrPackageMD5;
    private String baseVersionName;
    private String baseVersionCode;
    private String basePackageMD5;
    /**
     * Held as text and not parsed here; QAPApp carries the same value as QAPJson.
     */
    private String qapJson;
    /**
     * Primitive fields come back as 0 and false when the stored JSON lacks them.
     */
    private int sortIndex;
    private boolean embedApp;

    /**
     * fastjson derives the JSON keys from these property names, so renaming a property changes the
     * key it is written under.
     */
    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getJssdk() {
        return jssdk;
    }

    public void setJssdk(String jssdk) {
        this.jssdk = jssdk;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public String getPackageMD5() {
        return packageMD5;
    }

    public void setPackageMD5(String packageMD5) {
        this.packageMD5 = packageMD5;
    }

    public String getIncrPackageUrl() {
        return incrPackageUrl;
    }

    public void setIncrPackageUrl(String incrPackageUrl) {
        this.incrPackageUrl = incrPackageUrl;
    }

    public String getIncrPackageMD5() {
        return incrPackageMD5;
    }

    public void setIncrPackageMD5(String incrPackageMD5) {
        this.incrPackageMD5 = incrPackageMD5;
    }

    public String getBaseVersionName() {
        return baseVersionName;
    }

    public void setBaseVersionName(String baseVersionName) {
        this.baseVersionName = baseVersionName;
    }

    public String getBaseVersionCode() {
        return baseVersionCode;
    }

    public void setBaseVersionCode(String baseVersionCode) {
        this.baseVersionCode = baseVersionCode;
    }

    public String getBasePackageMD5() {
        return basePackageMD5;
    }

    public void setBasePackageMD5(String basePackageMD5) {
        this.basePackageMD5 = basePackageMD5;
    }

    public String getQapJson() {
        return qapJson;
    }

    public void setQapJson(String qapJson) {
        this.qapJson = qapJson;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public boolean isEmbedApp() {
        return embedApp;
    }

    public void setEmbedApp(boolean embedApp) {
        this.embedApp = embedApp;
    }

}
