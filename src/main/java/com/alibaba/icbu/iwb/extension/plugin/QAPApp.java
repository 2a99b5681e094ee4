/*
 * Domain object for one plugin of a space, holding the same twenty fields as QAPAppEntity. The
 * nested Mapper copies each field between the two, so code working with apps uses QAPApp while the
 * data sources store QAPAppEntity. Two names differ across the pair: id here is pluginId there,
 * and QAPJson here is qapJson there.
 */
package com.alibaba.icbu.iwb.extension.plugin;

import com.alibaba.icbu.iwb.extension.data.entity.QAPAppEntity;

/**
 * A plugin (mini app) of a space: its identity, version, package locations and the parsed qap.json.
 */
public class QAPApp {

    /**
     * Becomes the entity's pluginId, which QAPLocalDataSource writes into the app table's key, so
     * two apps with the same id in one space end up as one stored row.
     */
    private String id;
    private String spaceId;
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
     * Held as a plain String; the Mapper moves it to and from the entity's qapJson.
     */
    private String QAPJson;
    /**
     * Unset, these stay 0 and false, and toEntity carries them over as they are.
     */
    private int sortIndex;
    private boolean embedApp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getQAPJson() {
        return QAPJson;
    }

    public void setQAPJson(String QAPJson) {
        this.QAPJson = QAPJson;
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

    /**
     * Converts between an app and the entity it is stored as.
     */
    public static class Mapper {

        /**
         * Returns null for null input, otherwise a new entity with each field copied; the app
         * itself is left unchanged.
         */
        public QAPAppEntity toEntity(QAPApp app) {
            if (app == null) {
                return null;
            }
            // A field added to QAPApp needs a line here and one in fromEntity, or its value is
            // lost on the way to storage and back.
            QAPAppEntity entity = new QAPAppEntity();
            // id turns into pluginId; the local store keys the row on this value.
            entity.setPluginId(app.getId());
            entity.setSpaceId(app.getSpaceId());
            entity.setAppKey(app.getAppKey());
            entity.setName(app.getName());
            entity.setAppType(app.getAppType());
            entity.setUrl(app.getUrl());
            entity.setVersionName(app.getVersionName());
            entity.setVersionCode(app.getVersionCode());
            entity.setMinVersion(app.getMinVersion());
            entity.setJssdk(app.getJssdk());
            entity.setPackageUrl(app.getPackageUrl());
            entity.setPackageMD5(app.getPackageMD5());
            entity.setIncrPackageUrl(app.getIncrPackageUrl());
            entity.setIncrPackageMD5(app.getIncrPackageMD5());
            entity.setBaseVersionName(app.getBaseVersionName());
            entity.setBaseVersionCode(app.getBaseVersionCode());
            entity.setBasePackageMD5(app.getBasePackageMD5());
            // The capitalized QAPJson maps to qapJson on the entity.
            entity.setQapJson(app.getQAPJson());
            entity.setSortIndex(app.getSortIndex());
            entity.setEmbedApp(app.isEmbedApp());
            return entity;
        }

        /**
         * Reverse of toEntity with the same null rule, so fromEntity(toEntity(app)) gives an app
         * with equal field values.
         */
        public QAPApp fromEntity(QAPAppEntity entity) {
            if (entity == null) {
                return null;
            }
            QAPApp app = new QAPApp();
            // pluginId is read back into id.
            app.setId(entity.getPluginId());
            app.setSpaceId(entity.getSpaceId());
            app.setAppKey(entity.getAppKey());
            app.setName(entity.getName());
            app.setAppType(entity.getAppType());
            app.setUrl(entity.getUrl());
            app.setVersionName(entity.getVersionName());
            app.setVersionCode(entity.getVersionCode());
            app.setMinVersion(entity.getMinVersion());
            app.setJssdk(entity.getJssdk());
            app.setPackageUrl(entity.getPackageUrl());
            app.setPackageMD5(entity.getPackageMD5());
            app.setIncrPackageUrl(entity.getIncrPackageUrl());
            app.setIncrPackageMD5(entity.getIncrPackageMD5());
            app.setBaseVersionName(entity.getBaseVersionName());
            app.setBaseVersionCode(entity.getBaseVersionCode());
            app.setBasePackageMD5(entity.getBasePackageMD5());
            // qapJson is read back into QAPJson.
            app.setQAPJson(entity.getQapJson());
            app.setSortIndex(entity.getSortIndex());
            app.setEmbedApp(entity.isEmbedApp());
            return app;
        }
    }

}
