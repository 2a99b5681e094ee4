/*
 * Carries whether a feedback message was sent and its id, plus two type constants.
 */
package android.alibaba.inquiry.sdk.pojo;

public class FeedbackMessageSendStatus {
    public static final String COMPANY_TYPE = "company";
    public static final String PRODUCT_TYPE = "product";

    public boolean sentSuccess;
    public String messageId;
}
