/*
 * Maps one row of the MINE_MODULE table to a Serializable object through steelorm's Table and
 * Column annotations, with one annotated field per column and a plain getter and setter for each.
 * Column names come from the nested Columns constants, so queries and field mappings can share the
 * same strings. Every field is a boxed or reference type, so any column can be held as null.
 */
package com.taobao.daldafen.module.settings.model;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

/**
 * 我的模块数据表实体类
 */
@Table(MineModuleEntity.TABLE_NAME)
public class MineModuleEntity implements Serializable {
    /**
     * The Table annotation refers to this constant, so renaming the table needs only this one
     * change.
     */
    public static final String TABLE_NAME = "MINE_MODULE";
    /**
     * A fixed value keeps serialized instances readable after compatible class changes. Changing
     * it makes older serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 7718610402895584084L;
    /**
     * This is the only field marked as primary key. Its column name is written literally as _id
     * rather than taken from Columns.
     */
    @Column(value = "_id", primaryKey = true, unique = false)
    private Integer id;
    /**
     * Every other column is neither primary key nor unique, so several rows may share the same
     * user id or code.
     */
    @Column(value = Columns.USER_ID, primaryKey = false, unique = false)
    private Long userId;
    @Column(value = Columns.CODE, primaryKey = false, unique = false)
    private String code;
    /**
     * Values are stored as given; this class does not validate groupIndex or sortIndex or order
     * rows by them.
     */
    @Column(value = Columns.GROUP_INDEX, primaryKey = false, unique = false)
    private Integer groupIndex;
    @Column(value = Columns.SORT_INDEX, primaryKey = false, unique = false)
    private Integer sortIndex;
    @Column(value = Columns.ICON, primaryKey = false, unique = false)
    private String icon;
    @Column(value = Columns.TITLE, primaryKey = false, unique = false)
    private String title;
    @Column(value = Columns.PROTOCOL, primaryKey = false, unique = false)
    private String protocol;
    /**
     * Content is kept as opaque text, and this class never parses it.
     */
    @Column(value = Columns.CONTENT, primaryKey = false, unique = false)
    private String content;
    @Column(value = Columns.BIZ_CONTENT, primaryKey = false, unique = false)
    private String bizContent;
    /**
     * apiType, apiName and apiFields are three separate text columns, each stored and read on its
     * own.
     */
    @Column(value = Columns.API_TYPE, primaryKey = false, unique = false)
    private String apiType;
    @Column(value = Columns.API_NAME, primaryKey = false, unique = false)
    private String apiName;
    @Column(value = Columns.API_FIELDS, primaryKey = false, unique = false)
    private String apiFields;
    /**
     * behalfId is a boxed Long like userId, so a missing value is null rather than zero.
     */
    @Column(value = Columns.BEHALF_ID, primaryKey = false, unique = false)
    private Long behalfId;
    @Column(value = Columns.MODULE_ICON, primaryKey = false, unique = false)
    private String moduleIcon;
    @Column(value = Columns.MODULE_NAME, primaryKey = false, unique = false)
    private String moduleName;

    static {
        ReportUtil.by(483261438);
        ReportUtil.by(1028243835);
    }

    /**
     * Interface constants are implicitly public static final compile-time strings, so the Column
     * annotations above can use them directly.
     */
    public interface Columns {

        String _ID = "_ID";
        String USER_ID = "USER_ID";
        String CODE = "CODE";
        String GROUP_INDEX = "GROUP_INDEX";
        String SORT_INDEX = "SORT_INDEX";
        String ICON = "ICON";
        String TITLE = "TITLE";
        String PROTOCOL = "PROTOCOL";
        String CONTENT = "CONTENT";
        String BIZ_CONTENT = "BIZ_CONTENT";
        String API_TYPE = "API_TYPE";
        String API_NAME = "API_NAME";
        String API_FIELDS = "API_FIELDS";
        String BEHALF_ID = "BEHALF_ID";
        String MODULE_ICON = "MODULE_ICON";
        String MODULE_NAME = "MODULE_NAME";
    }

    /**
     * Returns null until the id is set or loaded, since the field has no initial value.
     */
    public Integer getId() {
        return id;
    }

    /**
     * Like every setter here, this stores the value unchanged, null included, with no validation.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(Integer groupIndex) {
        this.groupIndex = groupIndex;
    }

    public Integer getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(Integer sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBizContent() {
        return bizContent;
    }

    public void setBizContent(String bizContent) {
        this.bizContent = bizContent;
    }

    public String getApiType() {
        return apiType;
    }

    public void setApiType(String apiType) {
        this.apiType = apiType;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getApiFields() {
        return apiFields;
    }

    public void setApiFields(String apiFields) {
        this.apiFields = apiFields;
    }

    public Long getBehalfId() {
        return behalfId;
    }

    public void setBehalfId(Long behalfId) {
        this.behalfId = behalfId;
    }

    public String getModuleIcon() {
        return moduleIcon;
    }

    public void setModuleIcon(String moduleIcon) {
        this.moduleIcon = moduleIcon;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
