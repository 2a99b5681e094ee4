/*
 * Row mapping for the SUBUSER_GROUP table, read and written by the steelorm DAO through the Table
 * and Column annotations. Each row describes one department of an account's sub-users, with its
 * parent link and a flag for whether it has children. Column names are kept in the nested Columns
 * interface so queries and the field mapping use the same strings.
 */
package com.alibaba.icbu.alisupplier.bizbase.domain;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

/**
 * The table name comes from the constant below so it is declared in one place.
 */
@Table(SubuserGroupEntity.TABLE_NAME)
public class SubuserGroupEntity implements Serializable {

    public final static String TABLE_NAME = "SUBUSER_GROUP";

    private static final long serialVersionUID = 6731945439668403220L;

    /**
     * 自增id
     */
    @Column(primaryKey = true, unique = false, value = "_id")
    private Integer id;

    /**
     * 帐号id
     */
    @Column(primaryKey = false, unique = false, value = Columns.USER_ID)
    private Long userId;

    /**
     * 分组id
     */
    @Column(primaryKey = false, unique = false, value = Columns.DEPARTMENT_ID)
    private Integer departmentId;

    /**
     * 父级id
     */
    @Column(primaryKey = false, unique = false, value = Columns.PARENT_ID)
    private Integer parentId;
    /**
     * 分组名称
     */
    @Column(primaryKey = false, unique = false, value = Columns.DEPARTMENT_NAME)
    private String departmentName;

    /**
     * 是否有子节点
     */
    @Column(primaryKey = false, unique = false, value = Columns.IS_PARENT)
    private Integer isParent;

    static {
        ReportUtil.by(-644517007);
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

    public Integer getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Integer departmentId) {
        this.departmentId = departmentId;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public Integer getIsParent() {
        return isParent;
    }

    public void setIsParent(Integer isParent) {
        this.isParent = isParent;
    }

    /**
     * Column-name constants shared with the annotations above; the id field is mapped to the
     * literal _id rather than to _ID from here.
     */
    public interface Columns {
        public final static String _ID = "_ID";
        public final static String USER_ID = "USER_ID";
        /**
         * The stored column name is DEPARTMENT_IDS, unlike the constant's name, so queries must go
         * through this constant.
         */
        public final static String DEPARTMENT_ID = "DEPARTMENT_IDS";
        public final static String PARENT_ID = "PARENT_ID";
        public final static String DEPARTMENT_NAME = "DEPARTMENT_NAME";
        /**
         * Stored as an Integer rather than a boolean, and may be null like every other boxed field
         * here.
         */
        public final static String IS_PARENT = "IS_PARENT";
    }
}
