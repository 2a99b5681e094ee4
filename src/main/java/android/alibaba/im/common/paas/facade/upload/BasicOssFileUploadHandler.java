/*
 * Sends a message's media file to OSS through ImCloudFileInterface and relays the outcome to a
 * FileUpdateListener. execute marks the message's client id as sending in OssMessageSendingPool,
 * then calls sendMediaToOss. That builds a MediaInfo from the current target path and the sender
 * and receiver ids, and passes this object as the SendCallback. The cloud interface then drives
 * onReady, onProgress and finally onFinish or onError, each clearing the pool mark through
 * onOssUploadFinished. For video, uploadVideoToOss first compresses the local video and records
 * its metadata, then joins the same send path with the compressed file.
 */
package android.alibaba.im.common.paas.facade.upload;

import android.alibaba.im.common.cloud.ImCloudFileInterface;
import android.alibaba.im.common.cloud.SendCallback;
import android.alibaba.im.common.cloud.SendCloudResult;
import android.alibaba.im.common.message.utils.MessageOssFileStateBroadcast;
import com.alibaba.im.common.message.utils.MessageOssFileUploadTrack;
import android.alibaba.im.common.message.utils.OssMessageSendingPool;
import android.alibaba.im.common.model.cloud.MediaInfo;
import android.alibaba.im.common.model.media.MediaCompress;
import android.alibaba.im.common.paas.PaasFacadeUtil;
import android.alibaba.im.common.paas.facade.OssFileUploadContext;
import android.alibaba.im.common.utils.ImInputUtils;
import com.alibaba.openatm.util.ImLog;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.intl.android.picture.cdn.util.FilenameUtils;
import com.taobao.message.kit.provider.listener.FileUpdateListener;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.io.File;
import java.util.List;
import java.util.Map;

public class BasicOssFileUploadHandler implements SendCallback {

    protected static final String TAG = "PaaS.OSS.Upload";

    protected final Context mContext;

    protected final String mTrackType;
    /**
     * Not final: uploadVideoToOss replaces it first with the message's video path and then with
     * the compressed output. buildTargetMediaInfo reads whatever it holds at send time.
     */
    protected String mTargetFilePath;
    /**
     * Keeps the constructor path after mTargetFilePath has been replaced.
     */
    protected final String mOriginalFilePath;


    /**
     * The client id keys every OssMessageSendingPool entry, and both ids go into the state
     * broadcasts.
     */
    protected String mMessageId = null;
    protected String mMessageClientId = null;

    protected final Message mMessage;
    protected final FileUpdateListener mListener;
    /**
     * Gates only the listener call in onProgress; the state broadcast is sent either way.
     */
    protected boolean needCallListenersProgress = true;

    /**
     * Filled only by writeVideoMeta after compression, so uploads that skip compression report 0
     * size and duration to tracking and broadcasts.
     */
    protected long mFileSize = 0;
    protected long mDuration = 0;

    public BasicOssFileUploadHandler(Context context, String trackType, String targetFilePath, Message message,
                                     FileUpdateListener listener) {
        mContext = context;
        mTrackType = trackType;
        mTargetFilePath = targetFilePath;
        mOriginalFilePath = targetFilePath;
        mMessage = message;
        mListener = listener;
        // A null message leaves both ids null. The video path still reads mMessage, so it needs a
        // non-null message.
        if (message != null) {
            MsgCode msgCode = message.getCode();
            mMessageId = msgCode.getMessageId();
            mMessageClientId = msgCode.getClientId();
        }
    }

    public void execute() {
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "--->>" + "execute TrackType=" + mTrackType + ", TargetFilePath=" + mTargetFilePath);
        }
        // Marks the message as sending before the upload starts; onOssUploadFinished removes the
        // mark whether the upload ends in onFinish or onError.
        OssMessageSendingPool.getPool().addPaasOssLocalMsgSending(mMessageClientId);
        sendMediaToOss();
    }

    /**********************
     *
     *
     * 以下部分包括视频文件上传的公共 handler 与公共方法
     * 视频类的需要继承 VideoOssFileUploadHandler;
     * 普通 Image 文件，不需要处理 video 文件的前后置条件
     *
     *
     **********************/
    protected void uploadVideoToOss() {
        OssMessageSendingPool.getPool().addPaasOssLocalMsgSending(mMessageClientId);
        MessageOssFileStateBroadcast.sendMsgStateOverBroadcast(mMessageId, mMessageClientId);

        // Reads video_local_path from the original data, falling back to the local ext when empty;
        // needs a non-null mMessage.
        String videoLocalPath = getVideoLocalPath();
        mTargetFilePath = videoLocalPath;

        // Compression is callback-driven: the upload starts only from onCompressed, so nothing is
        // sent until that callback fires. Intermediate compression progress is ignored.
        ImInputUtils.compressMp4(new File(videoLocalPath), getCoverLocalPath(), new ImInputUtils.MediaCompressCallback() {
            @Override
            public void onCompressing(float progress) {
            }

            @Override
            public void onCompressed(MediaCompress mediaCompress) {
                if (ImLog.debug()) {
                    ImLog.dMsg(TAG, "--->>" + "onCompressed =" + mediaCompress);
                }

                // Switches the target to the compressed file, so buildTargetMediaInfo uploads it
                // and takes the extension from it.
                mTargetFilePath = mediaCompress.filePath;
                MessageOssFileUploadTrack.trackVideoCompressed(mediaCompress.size, "paas");
                // save compress info to message
                writeVideoMeta(mediaCompress);

                sendMediaToOss();
            }
        });
    }

    /**
     * Writes duration, width, height and size into the message's original-data map in place. It
     * also caches duration and size for getFileSize and getDuration, which feed tracking and
     * progress broadcasts.
     */
    private void writeVideoMeta(MediaCompress mediaCompress) {
        Map<String, Object> messageExt = mMessage.getOriginalData();

        mDuration = mediaCompress.duration;
        mFileSize = mediaCompress.size;
        messageExt.put("duration", mediaCompress.duration);
        messageExt.put("width", mediaCompress.width);
        messageExt.put("height", mediaCompress.height);
        messageExt.put("size", mediaCompress.size);

        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "--->>" + "writeVideoMeta =" + messageExt);
        }
    }

    private String getCoverLocalPath() {
        // Same lookup order as getVideoLocalPath: original data first, then the local ext when
        // that value is null or empty. It returns null when neither holds the key.
        String coverPath = (String) mMessage.getOriginalData().get("cover_local_path");
        if (TextUtils.isEmpty(coverPath)) {
            Map<String, Object> localExt = mMessage.getLocalExt();
            if (localExt != null) {
                coverPath = (String) localExt.get("cover_local_path");
            }
        }
        return coverPath;
    }

    private String getVideoLocalPath() {
        String localPath = (String) mMessage.getOriginalData().get("video_local_path");
        if (TextUtils.isEmpty(localPath)) {
            Map<String, Object> localExt = mMessage.getLocalExt();
            if (localExt != null) {
                localPath = (String) localExt.get("video_local_path");
            }
        }
        return localPath;
    }

    /**
     * Called from both onFinish and onError. Subclasses that override it must call super, or the
     * sending mark stays in the pool.
     */
    protected void onOssUploadFinished() {
        OssMessageSendingPool.getPool().removePaasOssLocalMsgSending(mMessageClientId);
    }

    /**********************
     *
     *
     * 以下部分上传文件到 OSS Server 的公共 handler 与公共方法
     *
     *
     **********************/
    void sendMediaToOss() {
        ImCloudFileInterface cloudInterface = ImCloudFileInterface.getInstance();
        cloudInterface.sendMedia(mContext, buildTargetMediaInfo(), this);
    }

    private MediaInfo buildTargetMediaInfo() {
        // A null message passes a null ext map to PaasFacadeUtil. Ids still empty after that come
        // from the context only when it implements OssFileUploadContext.
        Map<String, Object> messageExt = mMessage != null ? mMessage.getExt() : null;
        String fromUserId = PaasFacadeUtil.getSelfLoginId(messageExt);
        String toUserId = PaasFacadeUtil.getTargetLoginId(messageExt);
        if (mContext instanceof OssFileUploadContext) {
            OssFileUploadContext fileUploadContext = (OssFileUploadContext) mContext;
            if (TextUtils.isEmpty(fromUserId)) {
                fromUserId = fileUploadContext.getSelfLoginId();
            }
            if (TextUtils.isEmpty(toUserId)) {
                toUserId = fileUploadContext.getTargetLoginId();
            }
        }
        // Taken from the current target path, for example /data/clip.mp4 gives mp4.
        String fileExtension = FilenameUtils.getExtension(mTargetFilePath);
        MediaInfo mediaInfo = new MediaInfo.Builder(mTargetFilePath, fileExtension, fromUserId, toUserId)
                .trackType(mTrackType).localFile(true).build();
        return mediaInfo;
    }

    protected long getFileSize() {
        return mFileSize;
    }

    private long getDuration() {
        return mDuration;
    }

    /**********************
     *
     * 以下为  ImCloudFileInterface -- SendCallback 实现公共 handler
     *
     **********************/
    @Override
    public void onReady() {
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "--->>" + "ready execute upload TrackType=" + mTrackType + ","
                    + "TargetFilePath=" + mTargetFilePath);
        }
        // The size tracked here is 0 unless writeVideoMeta ran before the send.
        MessageOssFileUploadTrack.onMsgStartUpload(mTrackType, getFileSize(),
                "paas");
    }

    @Override
    public void onFinish(List<SendCloudResult> cloudResults) {
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "--->>" + "onFinish: cloudResults=" + cloudResults);
        }
        SendCloudResult result = null;
        // Clears the pool mark and broadcasts the end state before the results are checked, so
        // both happen even when the list is empty.
        onOssUploadFinished();
        MessageOssFileStateBroadcast.sendMsgStateOverBroadcast(mMessageId, mMessageClientId);
        if (cloudResults != null && cloudResults.size() > 0) {
            // Only the first result is used; any later entries are ignored.
            result = cloudResults.get(0);
            // 105: video message
            if (mMessage != null && mMessage.getMsgType() == 105) {
                // For video, the uploaded file URL is stored by client id for
                // VideoOssFileUploadHandler to reuse, and the listener gets the thumbnail URL.
                // Other types get the redirect file URL.
                OssMessageSendingPool.getPool().addVideoUploadFileUrl(mMessageClientId, result.redirectFileUrl);
                mListener.onFinish(result.thumbnailUrl);
            } else {
                mListener.onFinish(result.redirectFileUrl);
            }
        } else {
            // A null or empty result list is reported as a failure with a fixed message.
            mListener.onError("Upload Error", "Upload Error");
        }
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        if (ImLog.debug()) {
            ImLog.eMsg(TAG, "--->>" + "onError: errorCode=" + errorCode + ", errorMsg= " + errorMsg);
        }
        onOssUploadFinished();
        mListener.onError(errorCode, errorMsg);
    }

    @Override
    public void onProgress(int progress) {
        // Broadcasts each progress value together with the cached size and duration, which stay 0
        // unless compression ran.
        MessageOssFileStateBroadcast.sendMsgStateChangeBroadcast(mMessageId, mMessageClientId, progress, getFileSize(),
                getDuration());
        if (needCallListenersProgress) {
            if (ImLog.debug()) {
                ImLog.dMsg(TAG, "onProgress SendCallback: " + mMessageClientId + ",messageProgress: " + progress);
            }
            mListener.onProgress(progress);
        }
    }

}
