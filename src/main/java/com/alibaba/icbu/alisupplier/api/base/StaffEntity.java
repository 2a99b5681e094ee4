/*
 * Holds one staff member's record from the enterprise address book as plain properties: account,
 * staff and enterprise ids, the enterprise's display data, the person's name, nick, avatar and
 * job, status, departments and register time. Each getter returns the field as last set and each
 * setter stores its argument unchanged, with no checks, so any field may be null until set. Being
 * Serializable, the whole record can be handed between components.
 */
package com.alibaba.icbu.alisupplier.api.base;

import java.io.Serializable;

/**
 * A staff member of an enterprise as the enterprise address book lists it.
 */
public class StaffEntity implements Serializable {

    /**
     * The boxed Long and Integer fields keep null for a value the source left out, where a
     * primitive would have turned it into 0.
     */
    private Long openAccountId;
    private Long staffId;
    private Long enterpriseId;
    private String enterpriseName;
    private String enterpriseNick;
    private String enterpriseLogo;
    private String name;
    private String nick;
    private String avatar;
    private String job;
    /**
     * Status is kept as the raw number; this class gives its values no meaning.
     */
    private Integer status;
    /**
     * Department ids are held as one string, in whatever joined form the source sends; nothing
     * here splits it.
     */
    private String departmentIds;
    private String departmentName;
    private Long rootDepartmentId;
    /**
     * Register time is stored as given; no unit or time zone is applied here.
     */
    private Long registerTime;

    public Long getOpenAccountId() {
        return openAccountId;
    }

    public void setOpenAccountId(Long openAccountId) {
        this.openAccountId = openAccountId;
    }

    public Long getStaffId() {
        return staffId;
    }

    public void setStaffId(Long staffId) {
        this.staffId = staffId;
    }

    public Long getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getEnterpriseNick() {
        return enterpriseNick;
    }

    public void setEnterpriseNick(String enterpriseNick) {
        this.enterpriseNick = enterpriseNick;
    }

    public String getEnterpriseLogo() {
        return enterpriseLogo;
    }

    public void setEnterpriseLogo(String enterpriseLogo) {
        this.enterpriseLogo = enterpriseLogo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getDepartmentIds() {
        return departmentIds;
    }

    public void setDepartmentIds(String departmentIds) {
        this.departmentIds = departmentIds;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public Long getRootDepartmentId() {
        return rootDepartmentId;
    }

    public void setRootDepartmentId(Long rootDepartmentId) {
        this.rootDepartmentId = rootDepartmentId;
    }

    public Long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(Long registerTime) {
        this.registerTime = registerTime;
    }
}
