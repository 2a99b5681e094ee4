package android.alibaba.hermes.im.sdk.pojo;

import com.alibaba.hermes.im.sdk.pojo.ExtractFile;

/**
 * An image or a video taken out of a chat message.
 */
public class ExtractMediaFile extends ExtractFile {

    public String messageId;
    /** Address of the preview picture. */
    public String thumbnail;
    /** Address of the full picture or the video. */
    public String original;
}
