package android.alibaba.inquiry.sdk.pojo;

import com.alibaba.intl.android.attach.pojo.CloudFileInfo;

import java.io.Serializable;

public class AdapterInquiryReplyBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String localPath;
    /** The uploaded file, when the attachment is not a local one. */
    public CloudFileInfo info;
}
