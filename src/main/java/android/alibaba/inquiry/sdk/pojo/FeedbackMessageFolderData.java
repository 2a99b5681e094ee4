package android.alibaba.inquiry.sdk.pojo;

import java.io.Serializable;

public class FeedbackMessageFolderData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String folderIds;
}
