package android.alibaba.inquiry.sdk.pojo;

import java.io.Serializable;

public class ListFeedbackMessagesBySubject implements Serializable {
}
