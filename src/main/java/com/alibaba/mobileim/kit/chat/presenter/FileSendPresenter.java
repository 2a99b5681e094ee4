/*
 * Sends each file path as an asset message to one receiver and reports upload progress and the
 * final result in two ways: as local broadcasts for the progress and result actions, and as
 * MessageSendReusltEvent posts on MsgBus. Each file gets its own callback. That callback remembers
 * the message id, content and message object from its first progress update and reuses them in
 * every later broadcast and event.
 */
package com.alibaba.mobileim.kit.chat.presenter;

import android.alibaba.im.common.message.MessageSendCallback;
import android.alibaba.openatm.model.ImMessage;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.common.utils.ConvertUtils;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.common.CommonImMessageSender;
import com.alibaba.mobileim.kit.chat.tango.event.MessageSendReusltEvent;

import java.util.List;

public class FileSendPresenter {
    private static final String TAG = "FileSendPresenter";

    public void send(List<String> filePathList, String receiverId, String appKey){
        // The sender is created even when the list is null or empty; in that case nothing is sent.
        CommonImMessageSender sender = CommonImMessageSender.withUser(receiverId);
        if (filePathList == null || filePathList.isEmpty()) {
            return;
        }
        for (String filePath : filePathList) {
            sender.sendAsset(filePath, appKey, receiverId, new MessageSendCallback() {
                // These are filled only in the first onProgress. If success or error arrives
                // before any progress call, the id, url and message sent out are null.
                private Long mMessageId;
                private String mMessageContent;
                private ImMessage mMessage;

                @Override
                public void onProgress(ImMessage imMessage, int progress) {
                    if (mMessageId == null) {
                        // A message id that is not a number becomes 0 in the broadcast.
                        mMessageId = ConvertUtils.string2Long(imMessage.getId(), 0L);
                        mMessageContent = imMessage.getMessageElement().content();
                        this.mMessage = imMessage;
                    }
                    Intent intent = new Intent("com.alibaba.mobileim.progress");
                    // The pre-upload and upload url extras both carry the message element's
                    // content.
                    intent.putExtra("pre_upload_url", mMessageContent);
                    intent.putExtra("upload_url", mMessageContent);
                    intent.putExtra("upload_progress", progress);
                    intent.putExtra("upload_msg_id", mMessageId);
                    // LocalBroadcastManager delivers only to receivers registered in this app's
                    // process.
                    LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(intent);


                    MessageSendReusltEvent messageSendReusltEvent = MessageSendReusltEvent.obtain();
                    messageSendReusltEvent.message = mMessage;
                    messageSendReusltEvent.progress = progress;
                    // Progress events always carry success false; only onSendMsgSuccess sets it to
                    // true.
                    messageSendReusltEvent.success = false;
                    MsgBus.postMsg(messageSendReusltEvent.buildProgressEvent());

                }

                @Override
                public void onSendMsgSuccess(ImMessage imMessage) {
                    Intent intent = new Intent("com.alibaba.mobileim.upload.result");
                    intent.putExtra("upload_url", mMessageContent);
                    intent.putExtra("upload_result", true);
                    intent.putExtra("upload_msg_id", mMessageId);
                    LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(intent);

                    MessageSendReusltEvent messageSendReusltEvent = MessageSendReusltEvent.obtain();
                    messageSendReusltEvent.message = mMessage;
                    // Progress is set to 100 on both success and error, so receivers must read
                    // success or upload_result to tell them apart.
                    messageSendReusltEvent.progress = 100;
                    messageSendReusltEvent.success = true;
                    MsgBus.postMsg(messageSendReusltEvent.buildProgressEvent());
                }

                @Override
                public void onSendMsgError(ImMessage imMessage, Throwable throwable, String s) {
                    // The throwable and the error text are not passed on; receivers only learn
                    // that the upload failed.
                    Intent intent = new Intent("com.alibaba.mobileim.upload.result");
                    intent.putExtra("upload_url", mMessageContent);
                    intent.putExtra("upload_result", false);
                    intent.putExtra("upload_msg_id", mMessageId);
                    LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(intent);

                    MessageSendReusltEvent messageSendReusltEvent = MessageSendReusltEvent.obtain();
                    messageSendReusltEvent.message = mMessage;
                    messageSendReusltEvent.progress = 100;
                    messageSendReusltEvent.success = false;
                    MsgBus.postMsg(messageSendReusltEvent.buildProgressEvent());
                }
            });
        }
    }
}
