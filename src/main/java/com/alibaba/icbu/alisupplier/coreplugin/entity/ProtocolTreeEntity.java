/*
 * Maps one row of the PROTOCOL_TREE table to a serializable object through steelorm annotations. A
 * row holds a primary key, a tree id, a user id, a name and code, two id-list strings, a default
 * plugin id and three category fields. It adds no logic of its own; ProtocolTree extends it to
 * parse the plugin-id string and to compare against the default plugin.
 */
package com.alibaba.icbu.alisupplier.coreplugin.entity;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

@Table(ProtocolTreeEntity.TABLE_NAME)
public class ProtocolTreeEntity implements Serializable {

    private static final long serialVersionUID = 4120222363638814685L;

    public static final String TABLE_NAME = "PROTOCOL_TREE";

    /**
     * Values equal their names; the Column annotations below use these strings, so editing one
     * remaps the field it labels.
     */
    public interface Columns {
        String PROTOCOL_TREE_ID = "PROTOCOL_TREE_ID";
        String USER_ID = "USER_ID";
        String _ID = "_ID";
        String NAME = "NAME";
        String CODE = "CODE";
        String PLUGIN_IDS = "PLUGIN_IDS";
        String PROTOCOL_IDS = "PROTOCOL_IDS";
        String DEFAULT_PLUGIN = "DEFAULT_PLUGIN";
        String CATEGORY_NAME = "CATEGORY_NAME";
        String CATEGORY_ID = "CATEGORY_ID";
        String FW_CATEGORY_CODE = "FW_CATEGORY_CODE";
    }

    /**
     * 数据库主键id
     */
    @Column(value = "_id", primaryKey = true, unique = false)
    private Integer id;

    /**
     * Separate from the primary key id above; this is an ordinary column with no uniqueness.
     */
    @Column(value = Columns.PROTOCOL_TREE_ID, primaryKey = false, unique = false)
    private Integer protocolTreeId;

    @Column(value = Columns.USER_ID, primaryKey = false, unique = false)
    private Long userId;

    @Column(value = Columns.NAME, primaryKey = false, unique = false)
    private String name;

    @Column(value = Columns.CODE, primaryKey = false, unique = false)
    private String code;

    /**
     * Stored as text; ProtocolTree parses it as a JSON array of ints such as "[3,7]", and a string
     * that fails to parse leaves its plugin lookups returning false.
     */
    @Column(value = Columns.PLUGIN_IDS, primaryKey = false, unique = false)
    private String pluginIds;

    /**
     * Also text, but nothing in this class or ProtocolTree parses it.
     */
    @Column(value = Columns.PROTOCOL_IDS, primaryKey = false, unique = false)
    private String protocolIds;

    /**
     * A single plugin id; ProtocolTree.filtPlugin unboxes it to compare with an int, so it must
     * not be null when that method runs.
     */
    @Column(value = Columns.DEFAULT_PLUGIN, primaryKey = false, unique = false)
    private Integer defaultPlugin;

    @Column(value = Columns.CATEGORY_NAME, primaryKey = false, unique = false)
    private String categoryName;

    @Column(value = Columns.CATEGORY_ID, primaryKey = false, unique = false)
    private Integer categoryId;

    /**
     * Long, unlike the Integer categoryId, so this column can hold values wider than 32 bits.
     */
    @Column(value = Columns.FW_CATEGORY_CODE, primaryKey = false, unique = false)
    private Long fwCategoryCode;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getProtocolTreeId() {
        return protocolTreeId;
    }

    public void setProtocolTreeId(Integer protocolTreeId) {
        this.protocolTreeId = protocolTreeId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPluginIds() {
        return pluginIds;
    }

    /**
     * Replacing the string here does not reset the array a ProtocolTree has already parsed and
     * cached from the earlier value.
     */
    public void setPluginIds(String pluginIds) {
        this.pluginIds = pluginIds;
    }

    public String getProtocolIds() {
        return protocolIds;
    }

    public void setProtocolIds(String protocolIds) {
        this.protocolIds = protocolIds;
    }

    public Integer getDefaultPlugin() {
        return defaultPlugin;
    }

    public void setDefaultPlugin(Integer defaultPlugin) {
        this.defaultPlugin = defaultPlugin;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Long getFwCategoryCode() {
        return fwCategoryCode;
    }

    public void setFwCategoryCode(Long fwCategoryCode) {
        this.fwCategoryCode = fwCategoryCode;
    }
}
