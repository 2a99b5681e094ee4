package android.alibaba.inquiry.sdk.pojo;

import java.io.Serializable;

/**
 * The ids of one inquiry session, sent as JSON when sessions are deleted.
 */
public class SessionListCoreId implements Serializable {

    private static final long serialVersionUID = 1L;

    public String encryFeedbackId;
    public String encryTradeId;
    public String feedbackId;
    public String tradeId;

    public SessionListCoreId() {
    }

    public SessionListCoreId(String encryFeedbackId, String encryTradeId, String feedbackId, String tradeId) {
        this.encryFeedbackId = encryFeedbackId;
        this.encryTradeId = encryTradeId;
        this.feedbackId = feedbackId;
        this.tradeId = tradeId;
    }
}
