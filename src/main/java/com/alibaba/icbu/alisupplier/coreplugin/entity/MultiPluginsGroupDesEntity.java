/*
 * Maps one row of the MULTI_PLUGINS_GROUP_DES table to fields through the steelorm @Table and
 * @Column annotations; each annotation names the column its field is stored in.
 */
package com.alibaba.icbu.alisupplier.coreplugin.entity;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

/**
 * A plugin category of a user: its id, name and extra settings.
 */
@Table(MultiPluginsGroupDesEntity.TABLE_NAME)
public class MultiPluginsGroupDesEntity implements Serializable {

    public static final String TABLE_NAME = "MULTI_PLUGINS_GROUP_DES";

    /**
     * _id is the only column marked as primary key; every column, the key included, is declared
     * with unique = false.
     */
    @Column(value = "_id", primaryKey = true, unique = false)
    private Integer id;

    @Column(value = "USER_ID", primaryKey = false, unique = false)
    private Long userId;

    /**
     * GID is a column of its own, separate from the row key _id.
     */
    @Column(value = "GID", primaryKey = false, unique = false)
    private Integer gid;

    @Column(value = "NAME", primaryKey = false, unique = false)
    private String name;

    @Column(value = "CATEGORY_EXTEND", primaryKey = false, unique = false)
    private String categoryExtend;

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

    public Integer getGid() {
        return gid;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategoryExtend() {
        return categoryExtend;
    }

    public void setCategoryExtend(String categoryExtend) {
        this.categoryExtend = categoryExtend;
    }
}
