/*
 * Handles the result of deleting the local placeholder message once its media upload has finished.
 * On success it records the deletion, broadcasts that the file state is over, builds a card
 * message from the first upload result and sends it through a SendMessageCallback. On failure it
 * only clears the sending-pool entry and reports an error. All of its state comes from the
 * OssUploadSendCallback held in outer.
 */
package com.alibaba.im.common.message;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import android.alibaba.im.common.DeletedMsgHolder;
import com.alibaba.im.common.cloud.SendCloudResult;
import android.alibaba.im.common.message.utils.MessageOssFileStateBroadcast;
import android.alibaba.im.common.message.utils.OssMessageSendingPool;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.openim.service.PaasMessageFactory;

import java.util.List;
import java.util.Map;

class DeleteMessageCallback implements ImCallback {
    final OssUploadSendCallback outer;
    final List sendCloudResults;

    public DeleteMessageCallback(OssUploadSendCallback outer, List sendCloudResults) {
        this.outer = outer;
        this.sendCloudResults = sendCloudResults;
    }

    @Override
    public void onError(Throwable throwable, String s) {
        // The pool entry is removed on both paths before the sender is told; the received
        // throwable and text are not passed on, so the sender sees the same fixed Throwable and
        // code as in OssUploadSendCallback.onError.
        OssMessageSendingPool.getPool().removeOssLocalMsgSending(outer.ossLocalMsg);
        if (null != outer.sendCallback) {
            outer.sendCallback.onSendMsgError(outer.ossLocalMsg, new Throwable("Send Cancel"), "-1000");
        }
    }

    @Override
    public void onSuccess(@Nullable Object o) {
        OssMessageSendingPool.getPool().removeOssLocalMsgSending(outer.ossLocalMsg);
        DeletedMsgHolder.getInstance().pushMsg(outer.ossLocalMsg);
        MessageOssFileStateBroadcast.sendMsgStateOverBroadcast(outer.ossLocalMsg.getId(), outer.ossLocalMsg.getClientId());
        // getLocalExtra creates the map on first use, so it is never null here, and the two puts
        // write into msgInfo's own map, which then goes into the card.
        Map<String, String> localExtra = outer.msgInfo.getLocalExtra();
        localExtra.put("localFakeVideoPath", outer.asset.getFilePath());
        localExtra.put("localFakeImgPath",
                String.valueOf(outer.asset.getIconRes()));
        // get(0) cannot fail, because OssUploadSendCallback builds this callback only for a
        // non-empty list; any further results are ignored.
        ImMessage sendMsg = PaasMessageFactory.createCardMessageByCloud(
                outer.messageService.getSelf(outer.target),
                outer.target, (SendCloudResult) sendCloudResults.get(0), null, localExtra);
        // This is a monotonic start time; SendMessageCallback subtracts it to get the send
        // duration.
        long sentTime = SystemClock.elapsedRealtime();
        outer.messageService.doSendMessage(sendMsg, new SendMessageCallback(this, sentTime, sendMsg), outer.msgInfo.getTrackFrom());

        outer.messageService.monitorTrackSendChat(outer.msgInfo.getSubBizType(), sendMsg);
    }
}
