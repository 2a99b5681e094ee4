package android.alibaba.inquiry.sdk.pojo;

import java.io.Serializable;

public class FeedbackAssignResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public int assignNumber;
}
