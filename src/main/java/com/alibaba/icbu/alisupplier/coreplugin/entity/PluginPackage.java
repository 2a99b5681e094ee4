/*
 * Holds the description of one plugin package with its versions, the download URL and MD5 text of
 * a full package and of an incremental one, and a lowest version, all as plain fields.
 * PluginPackageHelper fills every field except userId from the server's JSON, so userId stays 0
 * unless a caller sets it. The extra information is kept as text and is parsed again on each call
 * to getExtInfoJsonObject.
 */
package com.alibaba.icbu.alisupplier.coreplugin.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * Offline package of a plugin as the server describes it (see {@link PluginPackageHelper}).
 */
public class PluginPackage implements Serializable {
    /**
     * PluginPackageHelper never sets this field.
     */
    private long userId;
    private String pluginId;
    /**
     * Set to 0 by PluginPackageHelper when the JSON has no "type".
     */
    private int type;
    private String version;
    /**
     * Read from the "cversion" key, next to "version"; both stay text and are never compared or
     * parsed here.
     */
    private String cVersion;
    /**
     * These come from "incr_base_version" and "incr_base_cversion", the base versions recorded for
     * the incremental package.
     */
    private String incrBaseVersion;
    private String incrBaseCversion;
    private String fullPackageDownloadUrl;
    /**
     * Holds the MD5 text exactly as the server sent it, under "full_package_md5"; no code here
     * compares it with a downloaded file.
     */
    private String fullPackageDownloadMd5;
    private String incrPackageDownloadUrl;
    private String incrPackageDownloadMd5;
    /**
     * From "min_version", or when that key is missing or null, from "min_qn_android" inside
     * ext_info's "qap-json" object; null when neither is there.
     */
    private String minVersion;
    /**
     * ext_info as text: either a JSON object rendered with toString or a string passed through
     * unchanged.
     */
    private String extInfo;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCVersion() {
        return cVersion;
    }

    public void setCVersion(String cVersion) {
        this.cVersion = cVersion;
    }

    public String getIncrBaseVersion() {
        return incrBaseVersion;
    }

    public void setIncrBaseVersion(String incrBaseVersion) {
        this.incrBaseVersion = incrBaseVersion;
    }

    public String getIncrBaseCversion() {
        return incrBaseCversion;
    }

    public void setIncrBaseCversion(String incrBaseCversion) {
        this.incrBaseCversion = incrBaseCversion;
    }

    public String getFullPackageDownloadUrl() {
        return fullPackageDownloadUrl;
    }

    public void setFullPackageDownloadUrl(String fullPackageDownloadUrl) {
        this.fullPackageDownloadUrl = fullPackageDownloadUrl;
    }

    public String getFullPackageDownloadMd5() {
        return fullPackageDownloadMd5;
    }

    public void setFullPackageDownloadMd5(String fullPackageDownloadMd5) {
        this.fullPackageDownloadMd5 = fullPackageDownloadMd5;
    }

    public String getIncrPackageDownloadUrl() {
        return incrPackageDownloadUrl;
    }

    public void setIncrPackageDownloadUrl(String incrPackageDownloadUrl) {
        this.incrPackageDownloadUrl = incrPackageDownloadUrl;
    }

    public String getIncrPackageDownloadMd5() {
        return incrPackageDownloadMd5;
    }

    public void setIncrPackageDownloadMd5(String incrPackageDownloadMd5) {
        this.incrPackageDownloadMd5 = incrPackageDownloadMd5;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    /** The extra information as a JSON object; null when there is none or it isn't an object. */
    public JSONObject getExtInfoJsonObject() {
        // Both null and the empty string return null before parsing begins.
        if (extInfo == null || extInfo.length() == 0) {
            return null;
        }
        try {
            // Parses with fastjson on every call, so a fastjson JSONObject is returned (not the
            // org.json type the helper uses) and repeated calls give separate objects; any parse
            // failure ends up in the catch below.
            return JSON.parseObject(extInfo);
        } catch (Exception e) {
            return null;
        }
    }
}
