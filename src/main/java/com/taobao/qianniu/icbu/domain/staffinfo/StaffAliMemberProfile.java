/*
 * Serializable record of one member's profile as seen from a seller sub-account: a numeric member
 * ID, a sub-account ID and four free-text classification strings. Every field is public and also
 * has a plain getter and setter, so callers may write either way with the same effect; nothing
 * validates or converts the values.
 */
package com.taobao.qianniu.icbu.domain.staffinfo;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class StaffAliMemberProfile implements Serializable {

    /**
     * 会员id
     */
    public long aliMemberId;


    /**
     * 买家类型
     */
    public String businessRole;


    /**
     * 服务水平
     */
    public String serviceLevel;

    /**
     * 服务类型(认证类型)
     */
    public String serviceType;

    /**
     * 交易阶段
     */
    public String stage;

    /**
     * 卖家子账户
     */
    public long vaccountId;

    static {
        // Runs once, when the class is first initialized, before any instance exists.
        ReportUtil.by(-139495558);
        ReportUtil.by(1028243835);
    }

    /**
     * Unset long IDs read as 0 and unset strings as null, so a caller cannot tell an absent ID
     * from a real zero.
     */
    public long getAliMemberId() {
        return aliMemberId;
    }

    public void setAliMemberId(long aliMemberId) {
        this.aliMemberId = aliMemberId;
    }

    public String getBusinessRole() {
        return businessRole;
    }

    public void setBusinessRole(String businessRole) {
        this.businessRole = businessRole;
    }

    public String getServiceLevel() {
        return serviceLevel;
    }

    public void setServiceLevel(String serviceLevel) {
        this.serviceLevel = serviceLevel;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public long getVaccountId() {
        return vaccountId;
    }

    public void setVaccountId(long vaccountId) {
        this.vaccountId = vaccountId;
    }
}
