package android.alibaba.hermes.im.sdk.pojo;

/**
 * A trade assurance report sent by the buyer about a seller.
 */
public class ReportGuarantee {
    public String buyerLoginId;
    public String operatorLoginId;
    public String sellerLoginId;
    /**
     * Attachments as url:size, comma-joined.
     */
    public String attachmentId;
    public String attachmentName;
    public String desc;
}
