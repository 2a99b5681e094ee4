/*
 * Maps one row of PLUGIN_CLICKRATE to fields through the steelorm @Table and @Column annotations.
 * The column names sit in Columns, so the annotations and any other code that names a column share
 * one constant per column. No column is declared unique, so keeping a single row per user and
 * plugin name is up to the code that writes the rows.
 */
package com.alibaba.icbu.alisupplier.coreplugin.entity;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

/**
 * How often the user opened a plugin: one row per user and plugin name.
 */
@Table(PluginClickrateEntity.TABLE_NAME)
public class PluginClickrateEntity implements Serializable {

    public static final String TABLE_NAME = "PLUGIN_CLICKRATE";

    /**
     * Each constant is the text of one column name; changing one renames that column in the
     * mapping, and rows stored under the old name no longer match it.
     */
    public interface Columns {
        String _ID = "_id";
        String USER_ID = "USER_ID";
        String PLUGIN_ID = "PLUGIN_ID";
        String PLUGIN_NAME = "PLUGIN_NAME";
        String PLUGIN_APPKEY = "PLUGIN_APPKEY";
        String PLUGIN_CATEGORY = "PLUGIN_CATEGORY";
        String PLUGIN_TIME = "PLUGIN_TIME";
        String CLICK_RATE = "CLICK_RATE";
    }

    /**
     * _id is the only column marked as primary key.
     */
    @Column(value = Columns._ID, primaryKey = true, unique = false)
    private Integer id;

    @Column(value = Columns.USER_ID, primaryKey = false, unique = false)
    private Long userId;

    /**
     * The plugin's id, name, app key and category are each a column of their own; the class
     * comment keys a row by user and plugin name, not by this id.
     */
    @Column(value = Columns.PLUGIN_ID, primaryKey = false, unique = false)
    private String pluginId;

    @Column(value = Columns.PLUGIN_NAME, primaryKey = false, unique = false)
    private String pluginName;

    @Column(value = Columns.PLUGIN_APPKEY, primaryKey = false, unique = false)
    private String pluginAppkey;

    @Column(value = Columns.PLUGIN_CATEGORY, primaryKey = false, unique = false)
    private String pluginCategory;

    /** Time of the first click, in seconds. */
    @Column(value = Columns.PLUGIN_TIME, primaryKey = false, unique = false)
    private Long pluginTime;

    /** Number of clicks, kept as text. */
    @Column(value = Columns.CLICK_RATE, primaryKey = false, unique = false)
    private String clickRate;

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

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getPluginAppkey() {
        return pluginAppkey;
    }

    public void setPluginAppkey(String pluginAppkey) {
        this.pluginAppkey = pluginAppkey;
    }

    public String getPluginCategory() {
        return pluginCategory;
    }

    public void setPluginCategory(String pluginCategory) {
        this.pluginCategory = pluginCategory;
    }

    public Long getPluginTime() {
        return pluginTime;
    }

    public void setPluginTime(Long pluginTime) {
        this.pluginTime = pluginTime;
    }

    /**
     * The count comes back as text, or as null when it was never set, so a caller must parse it
     * and handle both cases before doing any arithmetic.
     */
    public String getClickRate() {
        return clickRate;
    }

    public void setClickRate(String clickRate) {
        this.clickRate = clickRate;
    }
}
