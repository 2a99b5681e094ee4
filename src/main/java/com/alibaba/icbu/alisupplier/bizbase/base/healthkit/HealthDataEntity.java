/*
 * Maps one row of the HEALTH_DATA table for the steelorm DAO. Each field is bound by @Column to a
 * column name from Columns, so the Java names never reach the database. Instances are Serializable
 * and carry fixed version metadata.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.healthkit;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

@Table(HealthDataEntity.TABLE_NAME)
public class HealthDataEntity implements Serializable {

    /**
     * Fixed so serialized instances stay compatible while the field set is unchanged.
     */
    private static final long serialVersionUID = 3435257518720122686L;
    public static final String TABLE_NAME = "HEALTH_DATA";

    /**
     * The only primary key. As an Integer it can stay null on entities built by
     * HealthData.convertToEntity.
     */
    @Column(value = "_id", primaryKey = true, unique = false)
    private Integer id;

    @Column(value = Columns.LONG_NICK, primaryKey = false, unique = false)
    private String longNick;

    @Column(value = Columns.APP_VERSION, primaryKey = false, unique = false)
    private String appVersion;

    @Column(value = Columns.DATA_TYPE, primaryKey = false, unique = false)
    private String dataType;

    /**
     * Holds HealthData's parameter map serialised as JSON text.
     */
    @Column(value = Columns.ARGS, primaryKey = false, unique = false)
    private String args;

    /**
     * Boxed Long, so start, end and log times may be null. Only logTime's unit, milliseconds, is
     * set by shown code.
     */
    @Column(value = Columns.START_TIME, primaryKey = false, unique = false)
    private Long startTime;

    @Column(value = Columns.END_TIME, primaryKey = false, unique = false)
    private Long endTime;

    @Column(value = Columns.LOG_TIME, primaryKey = false, unique = false)
    private Long logTime;

    /**
     * Column names used by the annotations above; changing a value here renames the stored column.
     */
    public static interface Columns {

        String _ID = "_ID";

        String LONG_NICK = "LONG_NICK";

        String APP_VERSION = "APP_VERSION";

        String DATA_TYPE = "DATA_TYPE";

        String ARGS = "ARGS";

        String START_TIME = "START_TIME";

        String END_TIME = "END_TIME";

        String LOG_TIME = "LOG_TIME";
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLongNick() {
        return longNick;
    }

    public void setLongNick(String longNick) {
        this.longNick = longNick;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Long getLogTime() {
        return logTime;
    }

    public void setLogTime(Long logTime) {
        this.logTime = logTime;
    }
}
