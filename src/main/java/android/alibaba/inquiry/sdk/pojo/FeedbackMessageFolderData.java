package android.alibaba.inquiry.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedbackMessageFolderData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public ArrayList<String> folderIds;
}
