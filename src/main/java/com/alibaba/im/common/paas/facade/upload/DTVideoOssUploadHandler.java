/*
 * Video upload handler whose execute always takes the inherited compress-then-upload path. After
 * the sending pool entry is released, it also passes the file at the current target path to
 * MessageOssUtils.deleteVideoThumbnailFile.
 */
package com.alibaba.im.common.paas.facade.upload;

import android.content.Context;

import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.im.common.message.FileUpdateListener;
import com.alibaba.im.common.message.utils.MessageOssUtils;

import java.io.File;

public class DTVideoOssUploadHandler extends DTBasicOssFileUploadHandler {

    public DTVideoOssUploadHandler(Context context,
                                   String trackType,
                                   String targetFilePath,
                                   AIMMessage message,
                                   FileUpdateListener listener) {
        super(context, trackType, targetFilePath, message, listener);
        // The base already defaults this to true, so listeners receive progress.
        needCallListenersProgress = true;
    }

    @Override
    public void onOssUploadFinished() {
        super.onOssUploadFinished();
        // At this point mTargetFilePath is the compressed file if writeVideoMeta ran, otherwise
        // the video's local path.
        MessageOssUtils.deleteVideoThumbnailFile(new File(mTargetFilePath), null);
    }

    @Override
    public void execute() {
        uploadVideoToOss();
    }

    @Override
    public boolean needSendProgressChangeBroadcast() {
        // 视频压缩后进行发送需要通知界面
        return true;
    }
}
