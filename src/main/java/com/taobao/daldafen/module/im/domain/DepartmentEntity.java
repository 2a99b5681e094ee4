package com.taobao.daldafen.module.im.domain;

import java.io.Serializable;

/**
 * A department of an enterprise, read from the incbook_department resource rows.
 */
public class DepartmentEntity implements Serializable {

    private long departmentId;
    private String name;
    private long parentId;
    private long enterpriseId;
    /**
     * Admin ids as stored, e.g. "[7,9]".
     */
    private String adminIds;
    /**
     * Ids along the parent path as stored, e.g. "[1,2]".
     */
    private String parentPath;
    private boolean root;
    /**
     * Number of staff under the department; not part of the stored row.
     */
    private int count;

    /**
     * The cache key: the department id followed directly by the enterprise id, as
     * OrganizationManager.getDepartment builds it.
     */
    public String getUniqId() {
        return String.valueOf(departmentId) + enterpriseId;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public long getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getAdminIds() {
        return adminIds;
    }

    public void setAdminIds(String adminIds) {
        this.adminIds = adminIds;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
