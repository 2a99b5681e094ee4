package com.alibaba.hermes.im.sdk.pojo;

/**
 * A trade assurance report: who reports whom, what happened and the attached evidence.
 */
public class ReportGuarantee {

    public String buyerLoginId;

    public String sellerLoginId;

    public String operatorLoginId;

    public String desc;

    public String attachmentId;

    public String attachmentName;
}
