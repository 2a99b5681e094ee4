/*
 * Serializable model behind a staff widget. It holds the sub-account list, an API-success flag and
 * a nested response-rate card. It also holds top-level copies of the card's rate, lowest-staff
 * name, display and permission fields, plus a low-response count and a management link. The nested
 * card and the flat fields are independent, and nothing here keeps them in step, so a caller that
 * fills one must also fill the other if both are read.
 */
package com.taobao.qianniu.icbu.domain.staffinfo;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.icbu.domain.staffinfo.StaffAccountInfo;

import java.io.Serializable;
import java.util.List;

public class StaffWidgetEntity implements Serializable{

    /**
     * 子账号list
     */
    public List<StaffAccountInfo> accountList;

    /**
     * 数据是否请求成功
     */
    public boolean isApiSuccess;

    /**
     * 响应率卡券
     */
    public StaffResponseRateCard staffResponseRateCard;


    /**
     * 是否存在该页面
     */
    public boolean display;

    /**
     * 是否有权限
     */
    public boolean hasPermissions;

    /**
     * 响应率低的子账号名称
     */
    public String lowStaffName;

    /**
     * 响应率低的子账号个数
     */
    public long lowResponseNum;

    /**
     * 平均响应率
     */
    public String responseRate;

    /**
     * 员工管理Link
     */
    public String link;

    static {
        ReportUtil.by(-1467642224);
        ReportUtil.by(1028243835);
    }


    public List<StaffAccountInfo> getAccountList() {
        return accountList;
    }

    public void setAccountList(List<StaffAccountInfo> accountList) {
        this.accountList = accountList;
    }

    /**
     * The accessors describe a bean property named apiSuccess, while the field itself is named
     * isApiSuccess, so code that reads the field directly and code that uses the accessors see
     * different names for the same flag.
     */
    public boolean isApiSuccess() {
        return isApiSuccess;
    }

    public void setApiSuccess(boolean apiSuccess) {
        isApiSuccess = apiSuccess;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public boolean isHasPermissions() {
        return hasPermissions;
    }

    public void setHasPermissions(boolean hasPermissions) {
        this.hasPermissions = hasPermissions;
    }

    /**
     * The count is held as a long and is neither derived from the size of accountList nor checked
     * against it.
     */
    public long getLowResponseNum() {
        return lowResponseNum;
    }

    public void setLowResponseNum(long lowResponseNum) {
        this.lowResponseNum = lowResponseNum;
    }

    public String getLowStaffName() {
        return lowStaffName;
    }

    public void setLowStaffName(String lowStaffName) {
        this.lowStaffName = lowStaffName;
    }

    public String getResponseRate() {
        return responseRate;
    }

    public void setResponseRate(String responseRate) {
        this.responseRate = responseRate;
    }

    public StaffResponseRateCard getStaffResponseRateCard() {
        return staffResponseRateCard;
    }

    public void setStaffResponseRateCard(StaffResponseRateCard staffResponseRateCard) {
        this.staffResponseRateCard = staffResponseRateCard;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
