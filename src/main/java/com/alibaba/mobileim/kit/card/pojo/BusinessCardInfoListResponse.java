/*
 * Pairs a public int response code with a BusinessCardInfoList entity, and checks neither.
 */
package com.alibaba.mobileim.kit.card.pojo;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class BusinessCardInfoListResponse {
    public int responseCode;
    public BusinessCardInfoList entity;

    static {
        ReportUtil.by(-1390818198);
    }
}
