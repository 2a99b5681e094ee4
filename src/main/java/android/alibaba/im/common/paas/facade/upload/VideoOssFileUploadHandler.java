/*
 * Uploads video messages, reusing a URL cached by an earlier upload when one exists. For type 105
 * it looks up the client id in OssMessageSendingPool; a non-empty URL goes straight to the
 * listener without compressing or uploading. Otherwise it compresses and uploads through the base
 * class. Every finish also deletes the file at the current target path.
 */
package android.alibaba.im.common.paas.facade.upload;

import com.alibaba.im.common.message.utils.MessageOssUtils;
import android.alibaba.im.common.message.utils.OssMessageSendingPool;
import android.content.Context;
import android.text.TextUtils;

import com.taobao.message.kit.provider.listener.FileUpdateListener;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.io.File;

/*********************
 *
 * 以下为 Video 视频类的上传需要继承
 *
 ******************/
public class VideoOssFileUploadHandler extends BasicOssFileUploadHandler {

    public VideoOssFileUploadHandler(Context context, String trackType, String targetFilePath, Message message,
                                     FileUpdateListener listener) {
        super(context, trackType, targetFilePath, message, listener);
        needCallListenersProgress = true;
    }

    @Override
    public void execute() {
        // 105: video message; reuse the already uploaded video url if present
        if (mMessage.getMsgType() == 105) {
            String videoNetworkFileUrl = OssMessageSendingPool.getPool()
                    .getVideoUploadFileUrl(mMessageClientId);
            if (!TextUtils.isEmpty(videoNetworkFileUrl)) {
                mListener.onFinish(videoNetworkFileUrl);
                // Dropping the URL after use means the next execute for the same client id
                // compresses and uploads again.
                OssMessageSendingPool.getPool().removeVideoUploadFileUrl(mMessageClientId);
                onOssUploadFinished();
                return;
            }
        }
        uploadVideoToOss();
    }

    @Override
    protected void onOssUploadFinished() {
        super.onOssUploadFinished();
        MessageOssUtils.deleteVideoThumbnailFile(new File(mTargetFilePath), null);
    }
}
