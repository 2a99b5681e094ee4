/*
 * Maps one row of the MSG_CATEGORY table to a bean through steelorm's @Table and @Column
 * annotations, with the Columns constants supplying the column names. Every field is a boxed type,
 * so an unset column stays null rather than defaulting to zero. FMCategory copies all of these
 * fields and builds its equality and sort order from user id, name, isRecommend and orderFlag.
 */
package com.alibaba.icbu.alisupplier.api.circles.entity;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

/**
 * Changing TABLE_NAME changes the table this class maps to, since the annotation reads the same
 * constant.
 */
@Table(MsgCategoryEntity.TABLE_NAME)
public class MsgCategoryEntity implements Serializable {
    public static final String TABLE_NAME = "MSG_CATEGORY";
    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 6460682214918281216L;

    // the primary key column is lower-case "_id", unlike Columns._ID
    @Column(primaryKey = true, value = "_id")
    private Integer id;
    /**
     * Column names come from Columns, so a changed constant changes which database column the
     * field reads and writes.
     */
    @Column(value = Columns.MSG_CATEGORY)
    private Long msgCategory;
    /**
     * With userId, this name forms FMCategory's equality and hash key, and it is the last sort key
     * there.
     */
    @Column(value = Columns.CATEGORY_NAME)
    private String categoryName;
    @Column(value = Columns.CATEGORY_DESC)
    private String categoryDesc;
    @Column(value = Columns.CHINESE_NAME)
    private String chineseName;
    /**
     * FMCategory sorts ascending on this, with null placed after any set value.
     */
    @Column(value = Columns.ORDER_FLAG)
    private Integer orderFlag;
    @Column(value = Columns.PIC_PATH)
    private String picPath;
    /**
     * FMCategory.isSubHide treats only the value 1 as hidden.
     */
    @Column(value = Columns.SUB_HIDE)
    private Integer subHide;
    @Column(value = Columns.RECEIVE_SWITCH)
    private Integer receiveSwitch;
    @Column(value = Columns.NOTICE_SWITCH)
    private Integer noticeSwitch;
    @Column(value = Columns.UNREAD)
    private Long unread;
    /**
     * Part of FMCategory's equality key together with categoryName; two null ids match there.
     */
    @Column(value = Columns.USER_ID)
    private Long userId;
    @Column(value = Columns.TYPE)
    private Integer type;
    @Column(value = Columns.LAST_CONTENT)
    private String lastContent;
    @Column(value = Columns.LAST_TIME)
    private Long lastTime;
    @Column(value = Columns.IS_OVERHEAD)
    private Integer isOverhead;
    /**
     * FMCategory sorts on this first, higher values first, with null placed before any set value.
     */
    @Column(value = Columns.IS_RECOMMEND)
    private Integer isRecommend;
    @Column(value = Columns.OVERHEAD_INDEX)
    private Long overheadIndex;

    /**
     * Fields of an interface are implicitly public static final, so these strings are compile-time
     * constants and can serve as annotation values.
     */
    public interface Columns {
        final String _ID = "_ID";
        final String MSG_CATEGORY = "MSG_CATEGORY";
        final String CATEGORY_NAME = "CATEGORY_NAME";
        final String CATEGORY_DESC = "CATEGORY_DESC";
        final String CHINESE_NAME = "CHINESE_NAME";
        final String ORDER_FLAG = "ORDER_FLAG";
        final String PIC_PATH = "PIC_PATH";
        final String SUB_HIDE = "SUB_HIDE";
        final String RECEIVE_SWITCH = "RECEIVE_SWITCH";
        final String NOTICE_SWITCH = "NOTICE_SWITCH";
        final String UNREAD = "UNREAD";
        final String USER_ID = "USER_ID";
        final String TYPE = "TYPE";
        final String LAST_CONTENT = "LAST_CONTENT";
        final String LAST_TIME = "LAST_TIME";
        final String IS_OVERHEAD = "IS_OVERHEAD";
        final String IS_RECOMMEND = "IS_RECOMMEND";
        final String OVERHEAD_INDEX = "OVERHEAD_INDEX";
    }

    // GET & SET

    public String getCategoryDesc() {
        return categoryDesc;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getChineseName() {
        return chineseName;
    }

    /**
     * Null on an instance made with the default constructor until setId is called;
     * FMCategory.genUniqueId turns that null into the text "null".
     */
    public Integer getId() {
        return id;
    }

    public Integer getIsOverhead() {
        return isOverhead;
    }

    public Integer getIsRecommend() {
        return isRecommend;
    }

    public String getLastContent() {
        return lastContent;
    }

    public Long getLastTime() {
        return lastTime;
    }

    public Long getMsgCategory() {
        return msgCategory;
    }

    public Integer getNoticeSwitch() {
        return noticeSwitch;
    }

    /**
     * Boxed getters like this return null when unset. Unboxing the result into an int would throw
     * NullPointerException, which is why FMCategory checks for null before comparing.
     */
    public Integer getOrderFlag() {
        return orderFlag;
    }

    public Long getOverheadIndex() {
        return overheadIndex;
    }

    public String getPicPath() {
        return picPath;
    }

    public Integer getReceiveSwitch() {
        return receiveSwitch;
    }

    /**
     * Returned boxed; a caller comparing with == against an int unboxes it, so null must be
     * checked first, as FMCategory.isSubHide does.
     */
    public Integer getSubHide() {
        return subHide;
    }

    public Integer getType() {
        return type;
    }

    public Long getUnread() {
        return unread;
    }

    public Long getUserId() {
        return userId;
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

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsOverhead(Integer isOverhead) {
        this.isOverhead = isOverhead;
    }

    public void setIsRecommend(Integer isRecommend) {
        this.isRecommend = isRecommend;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public void setLastTime(Long lastTime) {
        this.lastTime = lastTime;
    }

    public void setMsgCategory(Long msgCategory) {
        this.msgCategory = msgCategory;
    }

    public void setNoticeSwitch(Integer noticeSwitch) {
        this.noticeSwitch = noticeSwitch;
    }

    public void setOrderFlag(Integer orderFlag) {
        this.orderFlag = orderFlag;
    }

    public void setOverheadIndex(Long overheadIndex) {
        this.overheadIndex = overheadIndex;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setReceiveSwitch(Integer receiveSwitch) {
        this.receiveSwitch = receiveSwitch;
    }

    public void setSubHide(Integer subHide) {
        this.subHide = subHide;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUnread(Long unread) {
        this.unread = unread;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
