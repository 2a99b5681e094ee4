package android.alibaba.inquiry.sdk.pojo;

import java.util.ArrayList;

import java.io.Serializable;

public class FeedbackMessageFolders implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<FeedbackMessageFolderData> folders;
}
