/*
 * Maps one row of the MC_CATEGORY table to a serializable bean for the steelorm ORM: the @Table
 * annotation names the table and each @Column annotation binds a field to a column name taken from
 * the nested Columns constants. The class holds no logic, and every getter and setter reads or
 * writes its field directly, so any checking or defaulting must happen in callers. All fields use
 * boxed types, so a column with no value stays null and callers must test for null before
 * unboxing.
 */
package com.alibaba.icbu.alisupplier.mc.domain;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

@Table(MCCategoryEntity.TABLE_NAME)
public class MCCategoryEntity implements Serializable {

    /**
     * Column names as constants, implicitly public static final because they live in an interface,
     * so other code can refer to them as MCCategoryEntity.Columns.X. Editing one changes the
     * column that the matching field is bound to. _ID is declared here, but the key field below
     * binds the literal "_id" instead.
     */
    public interface Columns {
        static final String _ID = "_ID";
        static final String ACCOUNT_ID = "ACCOUNT_ID";
        static final String BIZ_SETTINGS_JSON = "BIZ_SETTINGS_JSON";
        static final String CATEGORY_DESC = "CATEGORY_DESC";
        static final String CATEGORY_NAME = "CATEGORY_NAME";
        static final String CHINESE_NAME = "CHINESE_NAME";
        static final String CURRENT_FOLDER_TYPE = "CURRENT_FOLDER_TYPE";
        static final String DEFAULT_SUB = "DEFAULT_SUB";
        static final String FOLDER_TYPE_RANGE = "FOLDER_TYPE_RANGE";
        static final String HAS_PERMISSION = "HAS_PERMISSION";
        static final String HIDE = "HIDE";
        static final String IS_RECOMMEND = "IS_RECOMMEND";
        static final String LAST_CONTENT = "LAST_CONTENT";
        static final String LAST_CONTENT_SUBTYPE_NAME = "LAST_CONTENT_SUBTYPE_NAME";
        static final String LAST_TIME = "LAST_TIME";
        static final String MESSAGE_MARK_TIME = "MESSAGE_MARK_TIME";
        static final String MSG_CATEGORY = "MSG_CATEGORY";
        static final String NOTICE_SWITCH = "NOTICE_SWITCH";
        static final String OVERHEAD_TIME = "OVERHEAD_TIME";
        static final String PIC_PATH = "PIC_PATH";
        static final String RECEIVE_SWITCH = "RECEIVE_SWITCH";
        static final String SELECT_TYPE = "SELECT_TYPE";
        static final String SUB_HIDE = "SUB_HIDE";
        static final String SUB_TYPE_HIDE = "SUB_TYPE_HIDE";
        static final String UNREAD = "UNREAD";
    }

    /**
     * Fixed so that instances serialized earlier still deserialize after the class changes;
     * altering it makes old serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 5766253228586895579L;
    public static final String TABLE_NAME = "MC_CATEGORY";

    /**
     * Every column except the key is declared with primaryKey = false and unique = false, so none
     * of them carries a key or uniqueness flag in the mapping.
     */
    @Column(value = Columns.ACCOUNT_ID, primaryKey = false, unique = false)
    private String accountId;
    /**
     * Kept as raw JSON text; nothing in this class parses or checks it, so malformed JSON is
     * stored and returned as is.
     */
    @Column(value = Columns.BIZ_SETTINGS_JSON, primaryKey = false, unique = false)
    private String bizSettingsJson;
    @Column(value = Columns.CATEGORY_DESC, primaryKey = false, unique = false)
    private String categoryDesc;
    @Column(value = Columns.CATEGORY_NAME, primaryKey = false, unique = false)
    private String categoryName;
    @Column(value = Columns.CHINESE_NAME, primaryKey = false, unique = false)
    private String chineseName;
    @Column(value = Columns.CURRENT_FOLDER_TYPE, primaryKey = false, unique = false)
    private String currentFolderType;
    /**
     * This and the other Integer fields (hasPermission, hide, isRecommend, noticeSwitch,
     * receiveSwitch, selectType, subHide, subTypeHide, unread) are boxed, so auto-unboxing one
     * that was never set throws NullPointerException. Test for null first, as
     * MCCategoryFolder.needNotice does for its own flag.
     */
    @Column(value = Columns.DEFAULT_SUB, primaryKey = false, unique = false)
    private Integer defaultSub;
    @Column(value = Columns.FOLDER_TYPE_RANGE, primaryKey = false, unique = false)
    private String folderTypeRange;
    @Column(value = Columns.HAS_PERMISSION, primaryKey = false, unique = false)
    private Integer hasPermission;
    @Column(value = Columns.HIDE, primaryKey = false, unique = false)
    private Integer hide;
    /**
     * The only primary key. It is bound by the literal "_id" rather than Columns._ID, so changing
     * the key's column name means editing this string too.
     */
    @Column(value = "_id", primaryKey = true, unique = false)
    private Integer id;
    @Column(value = Columns.IS_RECOMMEND, primaryKey = false, unique = false)
    private Integer isRecommend;
    @Column(value = Columns.LAST_CONTENT, primaryKey = false, unique = false)
    private String lastContent;
    @Column(value = Columns.LAST_CONTENT_SUBTYPE_NAME, primaryKey = false, unique = false)
    private String lastContentSubtypeName;
    /**
     * lastTime, messageMarkTime and overheadTime are Long values whose unit this class does not
     * fix; they are stored and returned unchanged.
     */
    @Column(value = Columns.LAST_TIME, primaryKey = false, unique = false)
    private Long lastTime;
    @Column(value = Columns.MESSAGE_MARK_TIME, primaryKey = false, unique = false)
    private Long messageMarkTime;
    /**
     * Stored as a Long, unlike the Integer flags; narrowing it to int in callers would truncate
     * values beyond the int range.
     */
    @Column(value = Columns.MSG_CATEGORY, primaryKey = false, unique = false)
    private Long msgCategory;
    @Column(value = Columns.NOTICE_SWITCH, primaryKey = false, unique = false)
    private Integer noticeSwitch;
    @Column(value = Columns.OVERHEAD_TIME, primaryKey = false, unique = false)
    private Long overheadTime;
    @Column(value = Columns.PIC_PATH, primaryKey = false, unique = false)
    private String picPath;
    @Column(value = Columns.RECEIVE_SWITCH, primaryKey = false, unique = false)
    private Integer receiveSwitch;
    @Column(value = Columns.SELECT_TYPE, primaryKey = false, unique = false)
    private Integer selectType;
    @Column(value = Columns.SUB_HIDE, primaryKey = false, unique = false)
    private Integer subHide;
    @Column(value = Columns.SUB_TYPE_HIDE, primaryKey = false, unique = false)
    private Integer subTypeHide;
    @Column(value = Columns.UNREAD, primaryKey = false, unique = false)
    private Integer unread;

    /**
     * Getters return the stored reference or null unchanged; no defaults are filled in.
     */
    public String getAccountId() {
        return accountId;
    }

    public String getBizSettingsJson() {
        return bizSettingsJson;
    }

    public String getCategoryDesc() {
        return categoryDesc;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getChineseName() {
        return chineseName;
    }

    public String getCurrentFolderType() {
        return currentFolderType;
    }

    public Integer getDefaultSub() {
        return defaultSub;
    }

    public String getFolderTypeRange() {
        return folderTypeRange;
    }

    public Integer getHasPermission() {
        return hasPermission;
    }

    public Integer getHide() {
        return hide;
    }

    public Integer getId() {
        return id;
    }

    public Integer getIsRecommend() {
        return isRecommend;
    }

    public String getLastContent() {
        return lastContent;
    }

    public String getLastContentSubtypeName() {
        return lastContentSubtypeName;
    }

    public Long getLastTime() {
        return lastTime;
    }

    public Long getMessageMarkTime() {
        return messageMarkTime;
    }

    public Long getMsgCategory() {
        return msgCategory;
    }

    public Integer getNoticeSwitch() {
        return noticeSwitch;
    }

    public Long getOverheadTime() {
        return overheadTime;
    }

    public String getPicPath() {
        return picPath;
    }

    public Integer getReceiveSwitch() {
        return receiveSwitch;
    }

    public Integer getSelectType() {
        return selectType;
    }

    public Integer getSubHide() {
        return subHide;
    }

    public Integer getSubTypeHide() {
        return subTypeHide;
    }

    public Integer getUnread() {
        return unread;
    }

    /**
     * Setters accept null or any value without validation or side effects.
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setBizSettingsJson(String bizSettingsJson) {
        this.bizSettingsJson = bizSettingsJson;
    }

    public void setCategoryDesc(String categoryDesc) {
        this.categoryDesc = categoryDesc;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public void setCurrentFolderType(String currentFolderType) {
        this.currentFolderType = currentFolderType;
    }

    public void setDefaultSub(Integer defaultSub) {
        this.defaultSub = defaultSub;
    }

    public void setFolderTypeRange(String folderTypeRange) {
        this.folderTypeRange = folderTypeRange;
    }

    public void setHasPermission(Integer hasPermission) {
        this.hasPermission = hasPermission;
    }

    public void setHide(Integer hide) {
        this.hide = hide;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsRecommend(Integer isRecommend) {
        this.isRecommend = isRecommend;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public void setLastContentSubtypeName(String lastContentSubtypeName) {
        this.lastContentSubtypeName = lastContentSubtypeName;
    }

    public void setLastTime(Long lastTime) {
        this.lastTime = lastTime;
    }

    public void setMessageMarkTime(Long messageMarkTime) {
        this.messageMarkTime = messageMarkTime;
    }

    public void setMsgCategory(Long msgCategory) {
        this.msgCategory = msgCategory;
    }

    public void setNoticeSwitch(Integer noticeSwitch) {
        this.noticeSwitch = noticeSwitch;
    }

    public void setOverheadTime(Long overheadTime) {
        this.overheadTime = overheadTime;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setReceiveSwitch(Integer receiveSwitch) {
        this.receiveSwitch = receiveSwitch;
    }

    public void setSelectType(Integer selectType) {
        this.selectType = selectType;
    }

    public void setSubHide(Integer subHide) {
        this.subHide = subHide;
    }

    public void setSubTypeHide(Integer subTypeHide) {
        this.subTypeHide = subTypeHide;
    }

    public void setUnread(Integer unread) {
        this.unread = unread;
    }

}
