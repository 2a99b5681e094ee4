/*
 * Maps one row of the SUB_ACCOUNT_GRANT table to an object through steelorm's @Table and @Column
 * annotations. Each row links a user id, a sub id, a granted id and a granted type. The column
 * names come from the nested Columns interface, so annotations and any query code can share the
 * same strings.
 */
package com.taobao.daldafen.domain;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

@Table(SubAccountGrantEntity.TABLE_NAME)
public class SubAccountGrantEntity implements Serializable {

    public static final String TABLE_NAME = "SUB_ACCOUNT_GRANT";

    private static final long serialVersionUID = 5537055692265079808L;
    /**
     * The key column is written as the literal "_id" rather than through Columns._ID, whose value
     * is "_ID" in upper case.
     */
    @Column(value = "_id", primaryKey = true)
    private Integer id;

    @Column(value = Columns.USER_ID)
    private Long userId;

    @Column(value = Columns.SUB_ID)
    private Long subId;

    @Column(value = Columns.GRANTED_ID)
    private Long grantedId;

    @Column(value = Columns.GRANTED_TYPE)
    private Integer grantedType;

    static {
        // Runs once, when the class is first loaded, and passes these two numbers to ReportUtil
        // exactly as they are written.
        ReportUtil.by(1823272884);
        ReportUtil.by(1028243835);
    }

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

    public Long getSubId() {
        return subId;
    }

    public void setSubId(Long subId) {
        this.subId = subId;
    }

    public Long getGrantedId() {
        return grantedId;
    }

    public void setGrantedId(Long grantedId) {
        this.grantedId = grantedId;
    }

    public Integer getGrantedType() {
        return grantedType;
    }

    public void setGrantedType(Integer grantedType) {
        this.grantedType = grantedType;
    }

    /**
     * Fields in an interface are implicitly public static final, so each name here is a
     * compile-time constant usable inside annotations.
     */
    public interface Columns {
        String _ID = "_ID";
        String USER_ID = "USER_ID";
        String SUB_ID = "SUB_ID";
        String GRANTED_ID = "GRANTED_ID";
        String GRANTED_TYPE = "GRANTED_TYPE";
    }

}
