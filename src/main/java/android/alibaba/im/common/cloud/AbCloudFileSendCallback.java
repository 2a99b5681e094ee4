package android.alibaba.im.common.cloud;

import com.alibaba.im.common.model.cloud.MediaInfo;

/**
 * Result of uploading one chat media file, told against the chat's newer media info. The finish
 * code is {@link MediaInfo#SUCCESS} when the upload went through, {@link MediaInfo#FAIL} otherwise;
 * message ids are null when the upload knows none.
 */
public abstract class AbCloudFileSendCallback {

    public abstract void onSubmitProgress(MediaInfo info, int progress, String localMessageId, String cId, String msgId);

    /**
     * @param message the uploaded file's card url on success, the error text otherwise
     */
    public abstract void onFinished(int code, MediaInfo info, String message, String cId, String msgId);
}
