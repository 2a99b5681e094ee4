/*
 * Maps one row of the ROLE table through steelorm's Table and Column annotations; each field binds
 * to the column its Columns constant names, with _id as primary key, and the class holds nothing
 * beyond getters and setters.
 */
package com.taobao.daldafen.domain;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

/**
 * One role of a main account (USER_ID), as synced from the sub-account service. The field names are the keys of the server's JSON.
 */
@Table(RoleEntity.TABLE_NAME)
public class RoleEntity implements Serializable {

    public static final String TABLE_NAME = "ROLE";

    private static final long serialVersionUID = 1L;

    @Column(value = "_id", primaryKey = true)
    private Integer id;

    @Column(value = Columns.USER_ID)
    private Long userId;

    /**
     * Boxed, so a value never set reads as null rather than 0.
     */
    @Column(value = Columns.ROLE_ID)
    private Long roleId;

    @Column(value = Columns.NAME)
    private String name;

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

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Single source of the column names used in the annotations above.
     */
    public interface Columns {
        String _ID = "_ID";
        String USER_ID = "USER_ID";
        String ROLE_ID = "ROLE_ID";
        String NAME = "NAME";
    }
}
