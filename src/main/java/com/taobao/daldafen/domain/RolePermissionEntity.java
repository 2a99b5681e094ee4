/*
 * Maps one ROLE_PERMISSION row through steelorm's annotations: a role id and a permission id under
 * a USER_ID, plus the _id primary key; it carries ids only, so any name has to come from another
 * table.
 */
package com.taobao.daldafen.domain;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

/**
 * Links a role to one of its permissions (ROLE_PERMISSION rows, joined with PERMISSION by the grant queries).
 */
@Table(RolePermissionEntity.TABLE_NAME)
public class RolePermissionEntity implements Serializable {

    public static final String TABLE_NAME = "ROLE_PERMISSION";

    /**
     * Fixed so serialized copies stay readable across compatible changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    @Column(value = "_id", primaryKey = true)
    private Integer id;

    @Column(value = Columns.USER_ID)
    private Long userId;

    @Column(value = Columns.ROLE_ID)
    private Long roleId;

    /**
     * One permission per row, so a role with several permissions has several rows.
     */
    @Column(value = Columns.PERMISSION_ID)
    private Long permissionId;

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

    public Long getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(Long permissionId) {
        this.permissionId = permissionId;
    }

    /**
     * Column names shared with the annotations.
     */
    public interface Columns {
        String _ID = "_ID";
        String USER_ID = "USER_ID";
        String ROLE_ID = "ROLE_ID";
        String PERMISSION_ID = "PERMISSION_ID";
    }
}
