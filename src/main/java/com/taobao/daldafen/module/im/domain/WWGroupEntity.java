/*
 * ORM entity for one row of the WW_GROUP table, tied to its table and columns by steelorm @Table
 * and @Column annotations whose names come from the nested Columns interface. It has no logic:
 * getters return the boxed fields and setters replace them, so a value never written reads as
 * null.
 */
package com.taobao.daldafen.module.im.domain;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

/**
 * ORM-mapped row of the WW_GROUP table: a contact group of an account. Every mapped field is boxed
 * and may be null.
 */
@Table(value = WWGroupEntity.TABLE_NAME)
public class WWGroupEntity implements Serializable {

    public static final String TABLE_NAME = "WW_GROUP";

    private static final long serialVersionUID = 1L;

    /**
     * The key column uses the literal "_id", not Columns._ID, so the two do not change together.
     */
    @Column(value = "_id", primaryKey = true, unique = false)
    private Integer id;

    @Column(value = Columns.USER_ID, primaryKey = false, unique = false)
    private Long userId;

    @Column(value = Columns.LONG_NICK, primaryKey = false, unique = false)
    private String longNick;

    /**
     * groupId and parentGroupId are Longs, so unboxing either one into a long when it is null
     * throws a NullPointerException.
     */
    @Column(value = Columns.GROUP_ID, primaryKey = false, unique = false)
    private Long groupId;

    @Column(value = Columns.GROUP_NAME, primaryKey = false, unique = false)
    private String groupName;

    /**
     * groupType is an Integer with no named values here; compare it with equals, since == on
     * Integer compares references outside the small cached range.
     */
    @Column(value = Columns.GROUP_TYPE, primaryKey = false, unique = false)
    private Integer groupType;

    @Column(value = Columns.PARENT_GROUP_ID, primaryKey = false, unique = false)
    private Long parentGroupId;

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

    public String getLongNick() {
        return longNick;
    }

    public void setLongNick(String longNick) {
        this.longNick = longNick;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Integer getGroupType() {
        return groupType;
    }

    public void setGroupType(Integer groupType) {
        this.groupType = groupType;
    }

    public Long getParentGroupId() {
        return parentGroupId;
    }

    public void setParentGroupId(Long parentGroupId) {
        this.parentGroupId = parentGroupId;
    }

    public interface Columns {
        String _ID = "_ID";
        String USER_ID = "USER_ID";
        String LONG_NICK = "LONG_NICK";
        String GROUP_ID = "GROUP_ID";
        String GROUP_NAME = "GROUP_NAME";
        String GROUP_TYPE = "GROUP_TYPE";
        String PARENT_GROUP_ID = "PARENT_GROUP_ID";
    }
}
