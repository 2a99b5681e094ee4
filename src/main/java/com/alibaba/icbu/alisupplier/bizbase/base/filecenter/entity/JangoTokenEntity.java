/*
 * Maps one row of the JANGO_TOKEN table through the steelorm @Table and @Column annotations: a
 * user's token and app secret with creation and expiry times, all held as nullable boxed values.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

/**
 * The file service token of a user, kept until it expires.
 */
@Table(JangoTokenEntity.TABLE_NAME)
public class JangoTokenEntity implements Serializable {

    public static final String TABLE_NAME = "JANGO_TOKEN";

    /**
     * _id is the only primary key, and every column, USER_ID included, is declared non-unique, so
     * the mapping itself allows several rows for one user.
     */
    @Column(value = "_id", primaryKey = true, unique = false)
    private Integer id;

    @Column(value = "USER_ID", primaryKey = false, unique = false)
    private Long userId;

    @Column(value = "TOKEN", primaryKey = false, unique = false)
    private String token;

    @Column(value = "APP_SEC", primaryKey = false, unique = false)
    private String appSec;

    /**
     * Both times are boxed Long, so a row without them reads null and must be checked before
     * unboxing or comparing.
     */
    @Column(value = "CREATE_TIME", primaryKey = false, unique = false)
    private Long createTime;

    @Column(value = "EXPIRE_TIME", primaryKey = false, unique = false)
    private Long expireTime;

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppSec() {
        return appSec;
    }

    public void setAppSec(String appSec) {
        this.appSec = appSec;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }
}
