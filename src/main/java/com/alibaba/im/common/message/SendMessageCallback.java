/*
 * Takes the outcome of sending the card message and reports it in three places: the original
 * sender callback, the service's success or failure tracking, and a business click event tagged
 * with the upload's trackType. It reaches the upload context through outer.outer, the
 * OssUploadSendCallback behind the DeleteMessageCallback.
 */
package com.alibaba.im.common.message;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.os.SystemClock;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;

class SendMessageCallback implements ImCallback<ImMessage> {
    final ImMessage message;
    /**
     * Monotonic start time from SystemClock.elapsedRealtime, taken just before doSendMessage.
     */
    final long sentTimeBefore;
    final DeleteMessageCallback outer;

    public SendMessageCallback(DeleteMessageCallback outer, long sentTimeBefore, ImMessage message) {
        this.outer = outer;
        this.sentTimeBefore = sentTimeBefore;
        this.message = message;
    }

    @Override
    public void onError(Throwable throwable, String s) {
        // The duration is now minus the start; for example, starting at 10000 ms and failing at
        // 10850 ms gives 850 ms.
        long sendTime = SystemClock.elapsedRealtime() - sentTimeBefore;
        if (null != outer.outer.sendCallback) {
            outer.outer.sendCallback.onSendMsgError(message, throwable, s);
        }
        outer.outer.messageService.trackSentFail(outer.outer.msgInfo, message,
                outer.outer.target.aliId, sendTime, throwable);
        BusinessTrackInterface.getInstance().onClickEvent(
                outer.outer.messageService.getPageInfo(),
                "MsgSentFailed",
                new TrackMap("msgType", outer.outer.trackType)
                        .addMap("imChannel", "dt")
                        .addMap("errMsg", s)
        );
    }

    @Override
    public void onSuccess(ImMessage imMessage) {
        // The message handed to the sender is the card built before sending, not the imMessage
        // argument.
        long sendTime = SystemClock.elapsedRealtime() - sentTimeBefore;
        if (null != outer.outer.sendCallback) {
            outer.outer.sendCallback.onSendMsgSuccess(message);
        }
        outer.outer.messageService.trackSentSuccess(outer.outer.msgInfo, message, outer.outer.target.aliId, sendTime);
        // track
        BusinessTrackInterface.getInstance().onClickEvent(
                outer.outer.messageService.getPageInfo(),
                "MsgSentSuccess",
                new TrackMap("msgType", outer.outer.trackType)
                        .addMap("imChannel", "dt")
                        .addMap("messageId", message.getId())
        );
    }

    @Override
    public void onProgress(int i) {
        // Progress goes only to the sender; no tracking or broadcast happens here.
        if (null != outer.outer.sendCallback) {
            outer.outer.sendCallback.onProgress(message, i);
        }
    }
}
