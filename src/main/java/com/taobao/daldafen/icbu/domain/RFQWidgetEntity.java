/*
 * Groups the RFQ widget's data: whether its API call succeeded, and three cards for RFQs received,
 * RFQs recommended by the platform and RFQs available to quote. The recommended and available
 * cards implement Serializable themselves and keep their own display and permission flags, which
 * start false.
 */
package com.taobao.daldafen.icbu.domain;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

/**
 * SRM - RFQ Widget实体类
 * 
 */
public class RFQWidgetEntity implements Serializable {

    /**
     * Defaults to false. The accessors are isApiSuccess() and setApiSuccess().
     */
    private boolean isApiSuccess; // 接口调用是否成功

    /**
     * Each card field is null until its setter is called.
     */
    private SupplierRfqCard supplierRfqCard; // 已收到询价

    private SupplierRfqRecommendCard supplierRfqRecommendCard; // 收到平台推荐询价

    private SupplierRfqavailableCard supplierRfqavailableCard; // 可报价询价

    static {
        ReportUtil.by(290033710);
        ReportUtil.by(1028243835);
    }

    public boolean isApiSuccess() {
        return isApiSuccess;
    }

    public void setApiSuccess(boolean isApiSuccess) {
        this.isApiSuccess = isApiSuccess;
    }

    public SupplierRfqCard getSupplierRfqCard() {
        return supplierRfqCard;
    }

    public void setSupplierRfqCard(SupplierRfqCard supplierRfqCard) {
        this.supplierRfqCard = supplierRfqCard;
    }

    public SupplierRfqRecommendCard getSupplierRfqRecommendCard() {
        return supplierRfqRecommendCard;
    }

    public void setSupplierRfqRecommendCard(SupplierRfqRecommendCard supplierRfqRecommendCard) {
        this.supplierRfqRecommendCard = supplierRfqRecommendCard;
    }

    public SupplierRfqavailableCard getSupplierRfqavailableCard() {
        return supplierRfqavailableCard;
    }

    public void setSupplierRfqavailableCard(SupplierRfqavailableCard supplierRfqavailableCard) {
        this.supplierRfqavailableCard = supplierRfqavailableCard;
    }

}
