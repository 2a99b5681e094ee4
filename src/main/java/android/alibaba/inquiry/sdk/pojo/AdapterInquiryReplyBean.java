package android.alibaba.inquiry.sdk.pojo;

import java.io.Serializable;

public class AdapterInquiryReplyBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String localPath;
    public String info;
}
