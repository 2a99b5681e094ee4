/*
 * Maps one row of the PERMISSION table with steelorm's Table and Column annotations: each
 * annotated field binds to the column a Columns constant names, _id being the primary key, and the
 * accessors only read and write the values.
 */
package com.taobao.daldafen.domain;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

/**
 * One permission of a main account (USER_ID); JsonMappingUtils fills it from the server's JSON by field name.
 */
@Table(PermissionEntity.TABLE_NAME)
public class PermissionEntity implements Serializable {

    public static final String TABLE_NAME = "PERMISSION";

    /**
     * Kept fixed so serialized instances remain readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    @Column(value = "_id", primaryKey = true)
    private Integer id;

    /**
     * Boxed types let each column value be null, unlike a primitive long.
     */
    @Column(value = Columns.USER_ID)
    private Long userId;

    @Column(value = Columns.PERMISSION_ID)
    private Long permissionId;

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

    public Long getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(Long permissionId) {
        this.permissionId = permissionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The annotations take their column names from these constants, so queries built from them
     * name the mapped columns.
     */
    public interface Columns {
        String _ID = "_ID";
        String USER_ID = "USER_ID";
        String PERMISSION_ID = "PERMISSION_ID";
        String NAME = "NAME";
    }
}
