package android.alibaba.inquiry.sdk.pojo;

import java.util.ArrayList;

import java.io.Serializable;

public class ListFeedbackSubjectsWithLatestReply implements Serializable {

    private static final long serialVersionUID = 1L;

    public int totalSubjectCount;
    public ArrayList<SubjectInquiry> subjectList;
    public int inquiryUnreadCount;
}
