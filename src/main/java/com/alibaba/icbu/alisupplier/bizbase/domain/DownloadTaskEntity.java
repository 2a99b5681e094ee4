/*
 * A record mapped by steelorm annotations onto the DOWNLOAD_TASK table, with each private field
 * stored in the column named in its @Column. It carries state only: plain getters and setters with
 * no checks. The boxed types let any column be null until it is set.
 */
package com.alibaba.icbu.alisupplier.bizbase.domain;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

/**
 * A file download of a user, kept in the database so that it survives a restart.
 */
@Table(DownloadTaskEntity.TABLE_NAME)
public class DownloadTaskEntity implements Serializable {

    public static final String TABLE_NAME = "DOWNLOAD_TASK";

    /**
     * _id is the only column marked as the primary key, and every column here has unique = false.
     */
    @Column(value = "_id", primaryKey = true, unique = false)
    private Integer id;

    @Column(value = "USER_ID", primaryKey = false, unique = false)
    private Long userId;

    /**
     * TASK_ID is a separate string from _id and is not declared unique, so nothing in this class
     * stops two rows from sharing it.
     */
    @Column(value = "TASK_ID", primaryKey = false, unique = false)
    private String taskId;

    @Column(value = "URL", primaryKey = false, unique = false)
    private String url;

    @Column(value = "NAME", primaryKey = false, unique = false)
    private String name;

    @Column(value = "PATH", primaryKey = false, unique = false)
    private String path;

    /**
     * Stored as given; nothing in this class computes the MD5 or checks it against the file at
     * PATH.
     */
    @Column(value = "MD5", primaryKey = false, unique = false)
    private String md5;

    /**
     * FILE_SIZE and DOWNLOADED_SIZE are independent columns; no relation between them, such as
     * downloaded not exceeding the total, is enforced here.
     */
    @Column(value = "FILE_SIZE", primaryKey = false, unique = false)
    private Long fileSize;

    @Column(value = "DOWNLOADED_SIZE", primaryKey = false, unique = false)
    private Long downloadedSize;

    /**
     * A bare integer; this class defines none of its values.
     */
    @Column(value = "STATUS", primaryKey = false, unique = false)
    private Integer status;

    /**
     * Free text with no structure defined in this class.
     */
    @Column(value = "EXTRA", primaryKey = false, unique = false)
    private String extra;

    /**
     * Getters return the stored boxed values unchanged, so each one can return null for a column
     * that was never set.
     */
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

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public Long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(Long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
