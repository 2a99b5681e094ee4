/*
 * Receives the upload events for one media asset that belongs to a local placeholder message.
 * Start and progress are tracked and broadcast with the placeholder's ids, and an upload error
 * removes it from the sending pool and reports a failure. When the upload finishes, the
 * placeholder is deleted. DeleteMessageCallback and then SendMessageCallback send a card built
 * from the result, reading this object's fields through their outer references.
 */
package com.alibaba.im.common.message;

import androidx.annotation.NonNull;

import com.alibaba.im.common.cloud.SendCallback;
import com.alibaba.im.common.cloud.SendCloudResult;
import android.alibaba.im.common.message.utils.MessageOssFileStateBroadcast;
import com.alibaba.im.common.message.utils.MessageOssFileUploadTrack;
import android.alibaba.im.common.message.utils.OssMessageSendingPool;
import com.alibaba.im.common.model.cloud.ImOssError;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;

import java.util.List;
import android.alibaba.im.common.message.MediaAsset;
import android.alibaba.im.common.message.MessageSendCallback;

class OssUploadSendCallback implements SendCallback {
    final ImMessage ossLocalMsg;
    final MediaAsset asset;
    final ImMessageServiceDT messageService;
    final ImTarget target;
    final String trackType;
    final MessageSendCallback sendCallback;
    final ImMsgInfo msgInfo;

    public OssUploadSendCallback(ImMessageServiceDT messageService , String trackType, MediaAsset asset, ImMessage ossLocalMsg,  MessageSendCallback sendCallback, ImMsgInfo msgInfo, ImTarget target) {
        this.messageService = messageService;
        this.trackType = trackType;
        this.asset = asset;
        this.ossLocalMsg = ossLocalMsg;
        this.sendCallback = sendCallback;
        this.msgInfo = msgInfo;
        this.target = target;
    }

    @Override
    public void onReady() {
        MessageOssFileUploadTrack.onMsgStartUpload(trackType, asset.getFileSize(), "dt");
    }

    @Override
    public void onProgress(int progress) {
        MessageOssFileStateBroadcast.sendMsgStateChangeBroadcast(
                ossLocalMsg.getId(), ossLocalMsg.getClientId(),
                progress, asset.getFileSize(), 0L
        );
        if (null != sendCallback) {
            sendCallback.onProgress(ossLocalMsg, progress);
        }
    }

    @Override
    public void onError(@NonNull ImOssError error) {
        // The ImOssError is not forwarded; the sender gets the same fixed Throwable and code used
        // when deleting the placeholder fails.
        OssMessageSendingPool.getPool().removeOssLocalMsgSending(ossLocalMsg);
        if (null != sendCallback) {
            sendCallback.onSendMsgError(ossLocalMsg, new Throwable("Send Cancel"), "-1000");
        }
    }

    @Override
    public void onFinish(List<SendCloudResult> sendCloudResult) {
        // When checkSendMediaCancel returns true the chain stops here, so the placeholder is kept
        // and no card is sent.
        if (messageService.checkSendMediaCancel(ossLocalMsg, sendCallback)) {
            return;
        }
        // Null or empty results return without calling sendCallback or touching the pool. This
        // check also guarantees the get(0) in DeleteMessageCallback has an element.
        if (sendCloudResult == null || sendCloudResult.isEmpty()) {
            return;
        }
        messageService.deleteMessage(ossLocalMsg, new DeleteMessageCallback(this, sendCloudResult));
    }
}
