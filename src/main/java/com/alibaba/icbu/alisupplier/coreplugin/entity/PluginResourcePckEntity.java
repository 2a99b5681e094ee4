/*
 * Maps one row of the PLUGIN_RESOURCE_PCK table to a serializable object through the steelorm
 * Table and Column annotations. A row holds a user id, a plugin id, two version strings, full and
 * incremental download URLs each with its own MD5 string, and two integer flags. Columns supplies
 * the column-name strings, and the getters and setters only read and write fields with no checks,
 * so any value, null included, is stored exactly as given.
 */
package com.alibaba.icbu.alisupplier.coreplugin.entity;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

/**
 * 描述插件资源包的实体
 */
@Table(PluginResourcePckEntity.TABLE_NAME)
public class PluginResourcePckEntity implements Serializable {

    private static final long serialVersionUID = 8807972257851864064L;

    public static final String TABLE_NAME = "PLUGIN_RESOURCE_PCK";

    /**
     * Each value equals its constant's name; the Column annotations below take these strings, so
     * changing a value changes the column a field is mapped to.
     */
    public interface Columns {
        String TIME_STAMP = "TIME_STAMP";

        String USER_ID = "USER_ID";

        String _ID = "_ID";

        String PLUGIN_ID = "PLUGIN_ID";

        String BASE_VERSION = "BASE_VERSION";

        String VERSION = "VERSION";

        String FULL_DOWNLOAD_URL = "FULL_DOWNLOAD_URL";

        String INC_DOWNLOAD_URL = "INC_DOWNLOAD_URL";

        String FULL_PCK_MD5 = "FULL_PCK_MD5";

        String INC_PCK_MD5 = "INC_PCK_MD5";

        String IS_LOCAL = "IS_LOCAL";

        String OFF_LINE = "OFF_LINE";
    }

    /**
     * 数据库主键id
     */
    @Column(value = "_id", primaryKey = true, unique = false)
    private Integer id;

    /**
     * Wrapper types are used for every field, so a column with no value reads back as null rather
     * than a primitive zero.
     */
    @Column(value = Columns.USER_ID, primaryKey = false, unique = false)
    private Long userId;

    @Column(value = Columns.PLUGIN_ID, primaryKey = false, unique = false)
    private String pluginId;

    /**
     * Kept in its own column apart from version below, so one row carries two version strings
     * whose relation is set by whoever fills them.
     */
    @Column(value = Columns.BASE_VERSION, primaryKey = false, unique = false)
    private String baseVersion;

    @Column(value = Columns.VERSION, primaryKey = false, unique = false)
    private String version;

    /**
     * The full and incremental URLs each pair by name with an MD5 column of the same kind,
     * FULL_PCK_MD5 and INC_PCK_MD5.
     */
    @Column(value = Columns.FULL_DOWNLOAD_URL, primaryKey = false, unique = false)
    private String fullDownloadUrl;

    @Column(value = Columns.INC_DOWNLOAD_URL, primaryKey = false, unique = false)
    private String incDownloadUrl;

    @Column(value = Columns.FULL_PCK_MD5, primaryKey = false, unique = false)
    private String fullPckMd5;

    @Column(value = Columns.INC_PCK_MD5, primaryKey = false, unique = false)
    private String incPckMd5;

    /**
     * Integer rather than boolean, so this flag and offLine can hold null or any int the writer
     * chooses.
     */
    @Column(value = Columns.IS_LOCAL, primaryKey = false, unique = false)
    private Integer isLocal;

    @Column(value = Columns.OFF_LINE, primaryKey = false, unique = false)
    private Integer offLine;

    /**
     * Deprecated but still annotated, so TIME_STAMP stays part of the column mapping; this class
     * gives it no getter or setter.
     */
    @Deprecated
    @Column(value = Columns.TIME_STAMP, primaryKey = false, unique = false)
    private String timeStamp;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBaseVersion() {
        return baseVersion;
    }

    public void setBaseVersion(String baseVersion) {
        this.baseVersion = baseVersion;
    }

    public String getFullDownloadUrl() {
        return fullDownloadUrl;
    }

    public void setFullDownloadUrl(String fullDownloadUrl) {
        this.fullDownloadUrl = fullDownloadUrl;
    }

    public String getIncDownloadUrl() {
        return incDownloadUrl;
    }

    public void setIncDownloadUrl(String incDownloadUrl) {
        this.incDownloadUrl = incDownloadUrl;
    }

    public String getFullPckMd5() {
        return fullPckMd5;
    }

    public void setFullPckMd5(String fullPckMd5) {
        this.fullPckMd5 = fullPckMd5;
    }

    public String getIncPckMd5() {
        return incPckMd5;
    }

    public void setIncPckMd5(String incPckMd5) {
        this.incPckMd5 = incPckMd5;
    }

    public Integer getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(Integer isLocal) {
        this.isLocal = isLocal;
    }

    public Integer getOffLine() {
        return offLine;
    }

    public void setOffLine(Integer offLine) {
        this.offLine = offLine;
    }
}
