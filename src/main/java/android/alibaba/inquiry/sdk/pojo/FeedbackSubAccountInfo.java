package android.alibaba.inquiry.sdk.pojo;

import java.util.ArrayList;

import java.io.Serializable;

public class FeedbackSubAccountInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<FeedbackSubAccount> subAccountList;
    public boolean canAssignFeedback;
}
