/*
 * Maps rows of the SOLUTION_GROUP table through steelorm's Table and Column annotations. Every
 * field is a boxed type, so a value absent from a row can stay null, and SolutionGroup's
 * comparisons treat such nulls as equal. The nested Columns interface keeps the column name
 * strings in one place for the annotations.
 */
package com.taobao.daldafen.module.im.domain;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

@Table(value = SolutionGroupEntity.TABLE_NAME)
public class SolutionGroupEntity implements Serializable {

    public static final String TABLE_NAME = "SOLUTION_GROUP";

    /**
     * Fixed so serialized instances stay readable after the class changes.
     */
    private static final long serialVersionUID = 3728953860035275776L;

    /**
     * Row key, marked primary key while unique is set to false.
     */
    @Column(value = "_id", primaryKey = true, unique = false)
    private Integer id;

    @Column(value = Columns.STATUS, primaryKey = false, unique = false)
    private Integer status;

    @Column(value = Columns.LONG_NICK, primaryKey = false, unique = false)
    private String longNick;

    @Column(value = Columns.USER_ID, primaryKey = false, unique = false)
    private Long userId;

    /**
     * Read by SolutionGroup.isQuickPhraseGroup, which accepts only 1 or 2.
     */
    @Column(value = Columns.TYPE, primaryKey = false, unique = false)
    private Integer type;

    /**
     * Tie-breaker in SolutionGroup.compareTo when sort weights are equal or missing.
     */
    @Column(value = Columns.GROUP_ID, primaryKey = false, unique = false)
    private Long groupId;

    @Column(value = Columns.NAME, primaryKey = false, unique = false)
    private String name;

    /**
     * First key in SolutionGroup.compareTo.
     */
    @Column(value = Columns.SORT_WEIGHT, primaryKey = false, unique = false)
    private Integer sortWeight;

    public Long getGroupId() {
        return groupId;
    }

    public Integer getId() {
        return id;
    }

    public String getLongNick() {
        return longNick;
    }

    public String getName() {
        return name;
    }

    public Integer getSortWeight() {
        return sortWeight;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getType() {
        return type;
    }

    public Long getUserId() {
        return userId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLongNick(String longNick) {
        this.longNick = longNick;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortWeight(Integer sortWeight) {
        this.sortWeight = sortWeight;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }


    /**
     * Column names referenced by the annotations above.
     */
    public interface Columns {
        String _ID = "_ID";
        String STATUS = "STATUS";
        String LONG_NICK = "LONG_NICK";
        String USER_ID = "USER_ID";
        String TYPE = "TYPE";
        String GROUP_ID = "GROUP_ID";
        String NAME = "NAME";
        String SORT_WEIGHT = "SORT_WEIGHT";
    }
}
