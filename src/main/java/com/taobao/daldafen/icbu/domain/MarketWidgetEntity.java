/*
 * Carries the marketing tab's data: whether its API call succeeded and how many times products
 * were shared.
 */
package com.taobao.daldafen.icbu.domain;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

/**
 * MK Tab数据实体类
 * 
 */
public class MarketWidgetEntity implements Serializable {

    /**
     * The field is named isApiSuccess but is reached through isApiSuccess() and setApiSuccess().
     * It defaults to false.
     */
    private boolean isApiSuccess;// 接口调用是否成功

    /**
     * Kept as a String, so this class does no numeric parsing or formatting of the count.
     */
    private String snsShareProductCount;// 被分享次数

    static {
        ReportUtil.by(1151819225);
        ReportUtil.by(1028243835);
    }

    public boolean isApiSuccess() {
        return isApiSuccess;
    }

    public void setApiSuccess(boolean isApiSuccess) {
        this.isApiSuccess = isApiSuccess;
    }

    public String getSnsShareProductCount() {
        return snsShareProductCount;
    }

    public void setSnsShareProductCount(String snsShareProductCount) {
        this.snsShareProductCount = snsShareProductCount;
    }

}
