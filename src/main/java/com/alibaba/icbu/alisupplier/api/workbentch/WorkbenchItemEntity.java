/*
 * Maps one row of the WORKBENCH_ITEM table to a plain object through steelorm's @Table and @Column
 * annotations. Columns holds the column-name strings that the field annotations refer to. Each
 * column has a private field with a getter and setter and no other logic, and the class is
 * Serializable so instances can be passed whole.
 */
package com.alibaba.icbu.alisupplier.api.workbentch;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

/**
 * The same table name is repeated in TABLE_NAME, so changing one without the other leaves them
 * naming different tables.
 */
@Table("WORKBENCH_ITEM")
public class WorkbenchItemEntity implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1496051997926398744L;

    /**
     * 数据库中该表所对应的数据库表名
     */
    public static final String TABLE_NAME = "WORKBENCH_ITEM";

    /** 表的字段列表 */
    public interface Columns {
        /**
         * _ID is not used by the id field's annotation, which names "_id" directly, so editing
         * this constant does not move the primary-key mapping.
         */
        String _ID                 = "_ID";
        String CODE                = "CODE";
        String WW                  = "WW";
        String NAME                = "NAME";
        String MENU                = "MENU";
        String CANNOT_HIDDEN_IN_VIEW   = "CANNOT_HIDDEN_IN_VIEW";
        String HIDDEN_IN_VIEW      = "HIDDEN_IN_VIEW";
        String CANNOT_EDIT_SORT    = "CANNOT_EDIT_SORT";
        String SORT_INDEX          = "SORT_INDEX";
        String HIDDEN_IN_SETTING   = "HIDDEN_IN_SETTING";
        String DETAIL_DESC         = "DETAIL_DESC";
        String DISPLAY_PIC         = "DISPLAY_PIC";
        String MARGIN_BOTTOM        = "MARGIN_BOTTOM";
        String WIDTH               = "WIDTH";
        String HEIGHT              = "HEIGHT";
        String VISIBLE             = "VISIBLE";
        String ACCOUNT_ID          = "ACCOUNT_ID";
        String MODULE_FRAME        = "MODULE_FRAME";
    }

    /**
     * The primary-key column is given as the literal "_id", not as Columns._ID.
     */
    @Column(value = "_id",primaryKey = true)
    private Integer id;

    @Column(value = Columns.CODE)
    private Integer code ;

    /**
     * The field is spelled wW, and its accessors are getWW and setWW.
     */
    @Column(value = Columns.WW)
    private Integer wW ;

    @Column(value = Columns.NAME)
    private String  name;

    @Column(value = Columns.MENU)
    private  String menu;

    /**
     * Numeric columns are boxed Integer, so an unset or null column reads as null, and unboxing
     * one without a check throws NullPointerException.
     */
    @Column(value = Columns.CANNOT_HIDDEN_IN_VIEW)
    private Integer cannotHiddenInView;

    @Column(value = Columns.HIDDEN_IN_VIEW)
    private  Integer hiddenInView;

    @Column(value = Columns.CANNOT_EDIT_SORT)
    private  Integer cannotEditSort;

    /**
     * Stored as a boxed value like the other numeric columns, so it may be null when the row has
     * no value.
     */
    @Column(value = Columns.SORT_INDEX)
    private Integer sortIndex;

    @Column(value = Columns.HIDDEN_IN_SETTING)
    private  Integer hiddenInSetting;

    @Column(value = Columns.DETAIL_DESC)
    private  String detailDesc;

    @Column(value = Columns.DISPLAY_PIC)
    private String displayPic;

    @Column(value = Columns.MARGIN_BOTTOM)
    private   Integer marginBottom;

    @Column(value = Columns.WIDTH)
    private  Integer width;

    @Column(value = Columns.HEIGHT)
    private  Integer height;

    @Column(value = Columns.VISIBLE)
    private  Integer visible;

    @Column(value = Columns.ACCOUNT_ID)
    private String accountId;

    @Column(value = Columns.MODULE_FRAME)
    private String moduleFrame;

    /**
     * Getters return the field as stored, with no defaults, copies or checks.
     */
    public String getAccountId() {
        return accountId;
    }

    public Integer getCannotEditSort() {
        return cannotEditSort;
    }

    public Integer getCannotHiddenInView() {
        return cannotHiddenInView;
    }

    public Integer getCode() {
        return code;
    }

    public String getDetailDesc() {
        return detailDesc;
    }

    public String getDisplayPic() {
        return displayPic;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getHiddenInSetting() {
        return hiddenInSetting;
    }

    public Integer getHiddenInView() {
        return hiddenInView;
    }

    public Integer getId() {
        return id;
    }

    public Integer getMarginBottom() {
        return marginBottom;
    }

    public String getMenu() {
        return menu;
    }

    public String getModuleFrame() {
        return moduleFrame;
    }

    public String getName() {
        return name;
    }

    public Integer getSortIndex() {
        return sortIndex;
    }

    public Integer getVisible() {
        return visible;
    }

    public Integer getWW() {
        return wW;
    }

    public Integer getWidth() {
        return width;
    }
    /**
     * Setters store the argument as given, null included, with no validation.
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setCannotEditSort(Integer cannotEditSort) {
        this.cannotEditSort = cannotEditSort;
    }

    public void setCannotHiddenInView(Integer cannotHiddenInView) {
        this.cannotHiddenInView = cannotHiddenInView;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setDetailDesc(String detailDesc) {
        this.detailDesc = detailDesc;
    }

    public void setDisplayPic(String displayPic) {
        this.displayPic = displayPic;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setHiddenInSetting(Integer hiddenInSetting) {
        this.hiddenInSetting = hiddenInSetting;
    }

    public void setHiddenInView(Integer hiddenInView) {
        this.hiddenInView = hiddenInView;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMarginBottom(Integer marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public void setModuleFrame(String moduleFrame) {
        this.moduleFrame = moduleFrame;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortIndex(Integer sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setVisible(Integer visible) {
        this.visible = visible;
    }

    public void setWW(Integer wW) {
        this.wW = wW;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

}
