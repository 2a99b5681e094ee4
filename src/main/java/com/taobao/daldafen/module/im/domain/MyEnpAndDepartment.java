package com.taobao.daldafen.module.im.domain;

import java.io.Serializable;
import java.util.List;

/**
 * An enterprise of the current account together with the account's departments in it.
 */
public class MyEnpAndDepartment implements Serializable {

    private long enterpriseId;
    private long rootDepartmentId;
    private String enterpriseName;
    private String enterpriseLogo;
    /**
     * The staff id of the account in this enterprise.
     */
    private long userId;
    private List<DepartmentEntity> departments;

    public long getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    /**
     * The root department id.
     */
    public long getRootDepartmentId() {
        return rootDepartmentId;
    }

    public void setRootDepartmentId(long rootDepartmentId) {
        this.rootDepartmentId = rootDepartmentId;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getEnterpriseLogo() {
        return enterpriseLogo;
    }

    public void setEnterpriseLogo(String enterpriseLogo) {
        this.enterpriseLogo = enterpriseLogo;
    }

    /**
     * The staff id of the account in this enterprise.
     */
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * The account's departments in this enterprise.
     */
    public List<DepartmentEntity> getDepartments() {
        return departments;
    }

    public void setDepartments(List<DepartmentEntity> departments) {
        this.departments = departments;
    }
}
