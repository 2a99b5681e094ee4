package android.alibaba.hermes.im.sdk.pojo;

import com.alibaba.hermes.im.sdk.pojo.ExtractFile;

/**
 * A cloud drive file sent in a chat, named by its id and the id of its folder.
 */
public class ExtraCloudFile extends ExtractFile {

    public String messageId;
    public long fileId;
    public long fileParentId;
    /** Address of the preview picture. */
    public String thumbnail;
}
