/*
 * Row type for the NUMBER table of the steelorm DAO: the @Table and @Column annotations map each
 * field to a column, and the Columns interface repeats the column names as string constants for
 * query text. All fields are boxed, so any column can be left null. NumberInfo extends it and
 * reads type, sortIndex, hasPermission and trendParams, and NumberInfoGroup reads the two category
 * fields. It implements Serializable, so instances can also be written with Java serialization.
 */
package com.daldafen.workbench.business.widget.block.number.model;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

@Table(NumberEntity.TABLE_NAME)
public class NumberEntity implements Serializable {
    public static final String TABLE_NAME = "NUMBER";

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 5025451133622764078L;

    /**
     * Primary key mapped to _id; like every column in this class it is declared with unique =
     * false.
     */
    @Column(primaryKey = true, unique = false, value = "_id")
    private Integer id;

    /**
     * Boxed Long, so an unset user id stays null rather than reading as 0.
     */
    @Column(primaryKey = false, unique = false, value = "USER_ID")
    private Long userId;

    /**
     * Bit set of flags: NumberInfo tests and sets single bits of it, for example mask 2 and mask
     * 4, so writing a plain value here replaces all flags at once.
     */
    @Column(primaryKey = false, unique = false, value = "TYPE")
    private Integer type;

    @Column(primaryKey = false, unique = false, value = "NUMBER_ID")
    private Long numberId;

    @Column(primaryKey = false, unique = false, value = "NAME")
    private String name;

    @Column(primaryKey = false, unique = false, value = "DATA")
    private String data;

    @Column(primaryKey = false, unique = false, value = "VISIBLE")
    private Integer visible;

    /**
     * Sort key used by NumberInfo.compareTo, ascending, with null ranking last.
     */
    @Column(primaryKey = false, unique = false, value = "SORT_INDEX")
    private Integer sortIndex;

    @Column(primaryKey = false, unique = false, value = "JSON_KEY")
    private String jsonKey;

    @Column(primaryKey = false, unique = false, value = "ACTION")
    private String action;

    @Column(primaryKey = false, unique = false, value = "PROTOCOL_ACTION")
    private String protocolAction;

    @Column(primaryKey = false, unique = false, value = "API")
    private String api;

    @Column(primaryKey = false, unique = false, value = "IN_PARAM")
    private String inParam;

    @Column(primaryKey = false, unique = false, value = "OWNED")
    private Integer owned;

    @Column(primaryKey = false, unique = false, value = "LAST_MODIFY_TIME")
    private Long lastModifyTime;

    @Column(primaryKey = false, unique = false, value = "TAG_TYPE")
    private Integer tagType;

    /**
     * Together with categoryIndex, copied into a NumberInfoGroup when a group is built from this
     * row; categoryIndex is unboxed there, so a null value throws NullPointerException.
     */
    @Column(primaryKey = false, unique = false, value = "CATEGORY_NAME")
    private String categoryName;

    @Column(primaryKey = false, unique = false, value = "CATEGORY_INDEX")
    private Integer categoryIndex;

    @Column(primaryKey = false, unique = false, value = "DEFAULT_SORT_INDEX")
    private Integer defaultSortIndex;

    /**
     * A non-blank value makes NumberInfo.hasTrendData return true; null, empty or whitespace-only
     * counts as no trend.
     */
    @Column(primaryKey = false, unique = false, value = "TREND_PARAMS")
    private String trendParams;

    @Column(primaryKey = false, unique = false, value = "TREND_RESULT_PATH")
    private String trendResultPath;

    /**
     * Read by NumberInfo.hasPermission, which treats null and 1 as granted and any other value as
     * denied.
     */
    @Column(primaryKey = false, unique = false, value = "HAS_PERMISSION")
    private Integer hasPermission;

    static {
        ReportUtil.by(-469783166);
        ReportUtil.by(1028243835);
    }

    /**
     * The only constructor; it leaves every field null, and rows are filled through the setters.
     */
    public NumberEntity() {
    }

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

    public Integer getType() {
        return type;
    }

    /**
     * Replaces all flag bits at once; to add a single bit use setNewly, setHot, setLiangZi or
     * setTodayNum in NumberInfo, which OR into the current value.
     */
    public void setType(Integer type) {
        this.type = type;
    }

    public Long getNumberId() {
        return numberId;
    }

    public void setNumberId(Long numberId) {
        this.numberId = numberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Integer getVisible() {
        return visible;
    }

    public void setVisible(Integer visible) {
        this.visible = visible;
    }

    public Integer getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(Integer sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getJsonKey() {
        return jsonKey;
    }

    public void setJsonKey(String jsonKey) {
        this.jsonKey = jsonKey;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getProtocolAction() {
        return protocolAction;
    }

    public void setProtocolAction(String protocolAction) {
        this.protocolAction = protocolAction;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getInParam() {
        return inParam;
    }

    public void setInParam(String inParam) {
        this.inParam = inParam;
    }

    public Integer getOwned() {
        return owned;
    }

    public void setOwned(Integer owned) {
        this.owned = owned;
    }

    public Long getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(Long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public Integer getTagType() {
        return tagType;
    }

    public void setTagType(Integer tagType) {
        this.tagType = tagType;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Integer getCategoryIndex() {
        return categoryIndex;
    }

    public void setCategoryIndex(Integer categoryIndex) {
        this.categoryIndex = categoryIndex;
    }

    public Integer getDefaultSortIndex() {
        return defaultSortIndex;
    }

    public void setDefaultSortIndex(Integer defaultSortIndex) {
        this.defaultSortIndex = defaultSortIndex;
    }

    public String getTrendParams() {
        return trendParams;
    }

    public void setTrendParams(String trendParams) {
        this.trendParams = trendParams;
    }

    public String getTrendResultPath() {
        return trendResultPath;
    }

    public void setTrendResultPath(String trendResultPath) {
        this.trendResultPath = trendResultPath;
    }

    public Integer getHasPermission() {
        return hasPermission;
    }

    public void setHasPermission(Integer hasPermission) {
        this.hasPermission = hasPermission;
    }

    /**
     * Column name strings for writing query text against this table, one per mapped field.
     */
    public interface Columns {
        String _ID = "_ID";
        String USER_ID = "USER_ID";
        String TYPE = "TYPE";
        String NUMBER_ID = "NUMBER_ID";
        String NAME = "NAME";
        String DATA = "DATA";
        String VISIBLE = "VISIBLE";
        String SORT_INDEX = "SORT_INDEX";
        String JSON_KEY = "JSON_KEY";
        String ACTION = "ACTION";
        String PROTOCOL_ACTION = "PROTOCOL_ACTION";
        String API = "API";
        String IN_PARAM = "IN_PARAM";
        String OWNED = "OWNED";
        String LAST_MODIFY_TIME = "LAST_MODIFY_TIME";
        String TAG_TYPE = "TAG_TYPE";
        String CATEGORY_NAME = "CATEGORY_NAME";
        String CATEGORY_INDEX = "CATEGORY_INDEX";
        String DEFAULT_SORT_INDEX = "DEFAULT_SORT_INDEX";
        String TREND_PARAMS = "TREND_PARAMS";
        String TREND_RESULT_PATH = "TREND_RESULT_PATH";
        String HAS_PERMISSION = "HAS_PERMISSION";
    }
}
