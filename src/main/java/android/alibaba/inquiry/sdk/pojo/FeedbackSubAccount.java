package android.alibaba.inquiry.sdk.pojo;

import java.io.Serializable;

public class FeedbackSubAccount implements Serializable {

    private static final long serialVersionUID = 1L;

    public long memberSeq;
    public boolean isFeedbackOwner;
    public boolean isAdmin;
    public String feedbackDisplayName;
}
