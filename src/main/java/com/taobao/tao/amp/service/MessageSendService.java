/*
 * Builds outgoing chat messages of several kinds, stores each one locally, uploads any local
 * media, then sends it over one of two network channels. The public methods that build a message
 * from raw fields check their arguments on the caller's thread and throw ParamErrorException at
 * once. The rest runs on the Coordinator pool: build the message, write it to the store, call the
 * listener's onPrepare, add it to the conversation, post a UI event, then upload or send. Upload
 * callbacks rejoin the pool and call sendByChannel, which picks RPC or MTOP from a remote config
 * switch. Results return through MessageSendOperateInterface, which writes the final status, may
 * insert a system tip, and then calls the caller's listener.
 */
package com.taobao.tao.amp.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.ConfigManager;
import com.taobao.msg.messagekit.adapter.listener.FileUpdateListener;
import com.taobao.msg.messagekit.core.Coordinator;
import com.taobao.msg.messagekit.core.MsgRunnable;
import com.taobao.tao.amp.AmpContext;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.core.msgsendthread.MsgSendTaskExecutor;
import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.emu.MessageStatusEx;
import com.taobao.tao.amp.event.AmpEventPostHelper;
import com.taobao.tao.amp.exception.ParamErrorException;
import com.taobao.tao.amp.listener.MessageBatchSendCallBackListener;
import com.taobao.tao.amp.listener.MessageSendPrepareCallBackListener;
import com.taobao.tao.amp.model.AMPAudioMessageEx;
import com.taobao.tao.amp.model.AMPPictureMessageEx;
import com.taobao.tao.amp.model.AMPVideoMessageEx;
import com.taobao.tao.amp.monitor.ErrorListener;
import com.taobao.tao.amp.monitor.MessageSendMonitor;
import com.taobao.tao.amp.remote.acdsrpc.send.SendRpcBusiness;
import com.taobao.tao.amp.remote.business.BatchSendMessageBusiness;
import com.taobao.tao.amp.remote.business.SendMessageBusiness;
import com.taobao.tao.amp.remote.mtop.ampsend.MtopTaobaoAmpImSendResponseData;
import com.taobao.tao.amp.utils.AmpBroadcastHelper;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTimeStampManager;
import com.taobao.tao.amp.utils.ConfigCenterManager;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.enu.MessageDirection;
import com.taobao.wireless.amp.im.api.enu.MessageType;
import com.taobao.wireless.amp.im.api.model.AMPBusinessCardMessage;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.model.AMPShareMessage;
import com.taobao.wireless.amp.im.api.model.AMPStringMessage;
import com.taobao.wireless.amp.im.api.model.AMPSystemMessage;
import com.taobao.wireless.amp.im.api.model.AMPWeexCardMessage;

import java.io.File;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageSendService {

    /**
     * Log tag used by every log call here, including the ones inside the anonymous upload and pool
     * callbacks.
     */
    private String TAG = "amp_sdk:" + MessageSendService.class.getSimpleName();

    /**
     * Supplies the current owner id. Each store, conversation and event call asks for it again, so
     * the owner is looked up at each use rather than fixed when the service is built.
     */
    private AmpContext ampContext;


    /**
     * MTOP channel helper used by sendByMtop. One instance serves every send made through this
     * service.
     */
    private SendMessageBusiness sendMessageBusiness = new SendMessageBusiness();

    /**
     * RPC channel helper used by sendByRpc, and only when sendByChannel selects the RPC channel.
     */
    private SendRpcBusiness sendRpcBusiness = new SendRpcBusiness();

    private BatchSendMessageBusiness batchSendBusiness = new BatchSendMessageBusiness();

    static {
        // Runs once when the class loads and hands a fixed identifier to ReportUtil. The nested
        // classes below each carry their own block of this kind.
        ReportUtil.by(-1012981269);
    }

    /**
     * The context must not be null, because every send path calls getCurrentOwnerId on it.
     */
    public MessageSendService(AmpContext ampContext) {
        this.ampContext = ampContext;
    }

    /**
     * Retries a message that is already stored locally, taking the shortest path it can. Text,
     * share, card-template and business-card messages go straight to the channel. Media that
     * already has its remote URLs is sent directly. Media still held only in a local file is
     * uploaded first, provided the file still exists. The upload continues asynchronously, so this
     * method can return before the send is made.
     */
    public void resendMessage(final AMPMessage message, final MessageSendPrepareCallBackListener listener) {
        // The resend is counted before the null check. A null message is therefore still counted,
        // and it returns with no callback at all. The flag is true here and false in the sendXxx
        // builders.
        MessageSendMonitor.commitSendCount(true);
        if (message == null) {
            return;
        }

        MessageSendMonitor.beginSend(message, true);

        //重置消息状态为sending
        message.setStatus(MessageStatusEx.sending.code());
        // The status is reset to sending before dispatch. The store update at the end of this
        // method therefore records sending while an upload may still be running, and a later
        // success or failure callback overwrites it.
        message.setIsNotifySender(true);

        // These four kinds carry no local media, so there is no upload step before the channel
        // send.
        if (message instanceof AMPStringMessage
                || message instanceof AMPShareMessage
                || message instanceof AMPWeexCardMessage
                || message instanceof AMPBusinessCardMessage) {
            //文本消息， 分享消息, 业务消息直接发送
            sendByChannel(message, true, listener);
        } else if (message instanceof AMPPictureMessageEx) {
            AMPPictureMessageEx pictureMessage = (AMPPictureMessageEx) message;
            //图片消息部分
            if (pictureMessage.isNetUrl() || pictureMessage.getIsEmoticon()) {//已经有网络地址了 || 表情图片
                sendByChannel(pictureMessage, true, listener);
            } else {//上传图片-成功以后发消息
                // The file check runs before any upload, so a deleted file fails at once. The
                // status becomes failed with reason 2103, and the update below persists it. The
                // message never reaches the channel, and the listener is not called.
                if (!new File(pictureMessage.getLocalPicPath()).exists()) {
                    message.setStatus(MessageStatusEx.failed.code());
                    MessageSendMonitor.reportFailure(message, "2000", "2103", "文件已删除，发送失败");
                } else {
                    // markSending is recorded here. The upload's success path later records
                    // markSent and then calls sendByChannel.
                    MessageSendMonitor.markSending(message);
                    uploadLocalPicture(pictureMessage, true, listener);
                }
            }
        } else if (message instanceof AMPAudioMessageEx) {
            AMPAudioMessageEx audioMessage = (AMPAudioMessageEx) message;
            // For audio only the URL flag is tested. A remote URL sends directly; otherwise the
            // local audio file must still exist.
            if (audioMessage.isNetUrl()) {
                sendByChannel(audioMessage, true, listener);
            } else if (!new File(audioMessage.getLocalAudioPath()).exists()) {
                message.setStatus(MessageStatusEx.failed.code());
                MessageSendMonitor.reportFailure(message, "2000", "2103", "文件已删除，发送失败");
            } else {
                MessageSendMonitor.markSending(message);
                uploadAudioThenSend(audioMessage, true, listener);
            }
        } else if (message instanceof AMPVideoMessageEx) {
            AMPVideoMessageEx videoMessage = (AMPVideoMessageEx) message;
            //1.上传缩略图片，2,上传视频,3,发送消息
            if (TextUtils.isEmpty(videoMessage.getPic())) {//图片地址为空，不管视频地址是否为空
                if (!new File(videoMessage.getLocalPicPath()).exists()) {
                    message.setStatus(MessageStatusEx.failed.code());
                    MessageSendMonitor.reportFailure(message, "2000", "2103", "文件已删除，发送失败");
                } else {//走上传后发送流程
                    MessageSendMonitor.markSending(message);
                    uploadLocalPicture(videoMessage, true, listener);
                }

            } else if (TextUtils.isEmpty(videoMessage.getUrl())) {//视频文件地址为空
                //1.检查本地视频文件
                if (!new File(videoMessage.getLocalVideoPath()).exists()) {
                    message.setStatus(MessageStatusEx.failed.code());
                    MessageSendMonitor.reportFailure(message, "2000", "2103", "文件已删除，发送失败");
                } else {//2.直接走上传以后发送消息,将缩略图地址和视频地址都看成是普通图片地址走上传
                    MessageSendMonitor.markSending(message);
                    // The thumbnail is already remote, so only the video is uploaded before sending.
                    uploadVideoThenSend(videoMessage, true, listener);
                }
            } else {//图片和视频地址都不为空，直接走发送消息
                // Both remote URLs are present, so nothing needs uploading.
                sendByChannel(message, true, listener);
            }
        }
        //更新本地消息状态
        AmpManager.getInstance(ampContext.getCurrentOwnerId()).getMsgService().updateMessage(AmpSdkUtil.toImMessageWithParam(message, true));
        AmpManager.getInstance(ampContext.getCurrentOwnerId()).getConversationService().updateLastSendState(AmpSdkUtil.toImMessage(message));
        AmpEventPostHelper.postMsgUpdate(message, ampContext.getCurrentOwnerId());
    }

    /**
     * 上传图片
     *
     * @param message 图片 AMPPictureMessageEx  视频缩略图片 AMPVideoMessageEx
     */
    private void uploadLocalPicture(final AMPMessage message, final boolean retry, final MessageSendPrepareCallBackListener listener) {
        // Only picture messages and video thumbnails have a local picture path. Any other type
        // leaves it null.
        String localPicPath = null;
        if (message instanceof AMPPictureMessageEx) {
            localPicPath = ((AMPPictureMessageEx) message).getLocalPicPath();
        } else if (message instanceof AMPVideoMessageEx) {
            localPicPath = ((AMPVideoMessageEx) message).getLocalPicPath();
        }

        // With no path there is nothing to upload. The method then returns without calling the
        // listener, so the message keeps whatever status the caller set.
        if (TextUtils.isEmpty(localPicPath)) {
            return;
        }

        // The first argument is 0 here and in the audio upload, and 1 in the video upload.
        // Progress ticks go unchanged to the listener's onProgress. onFinish hands the remaining
        // work to the Coordinator pool instead of running it on the uploader's callback thread.
        ConfigManager.getInstance().getFileUploadProvider().uploadFile(0, localPicPath, new FileUpdateListener() {
            @Override
            public void onProgress(int i) {
                AmpLog.debug(TAG, "upload img progress:", i);
                if (listener != null) {
                    listener.onProgress(message, i);
                }
            }

            @Override
            public void onFinish(final String fileUrl) {
                Coordinator.executeInPool(new MsgRunnable() {
                    @Override
                    public void execute() {
                        if (message instanceof AMPPictureMessageEx) {
                            try {
                                // Worked example: sendPictureMessage stores a local picture's URL
                                // as path + "&" + width + "x" + height, such as
                                // "/sdcard/a.jpg&640x480". Splitting on "&" gives the last piece
                                // "640x480", so the new URL is the uploaded address + "&640x480"
                                // and the size suffix survives the swap to the remote address. A
                                // null URL or any other parse exception is only logged, and the
                                // message is still sent.
                                String[] urlArr = ((AMPPictureMessageEx) message).getUrl().split("&");
                                String widthAndHeight = urlArr[urlArr.length - 1];
                                ((AMPPictureMessageEx) message).setUrl(fileUrl + "&" + widthAndHeight);
                            } catch (Exception e) {
                                AmpLog.error(TAG, "upload img url parse error");
                            }
                            // markSent marks the end of the upload before the channel send. The
                            // store update after sendByChannel persists the remote URL that
                            // replaced the local one.
                            MessageSendMonitor.markSent(message);
                            sendByChannel(message, retry, listener);
                            AmpManager.getInstance(ampContext.getCurrentOwnerId()).getMsgService().updateMessage(AmpSdkUtil.toImMessageWithParam(message, true));
                        } else if (message instanceof AMPVideoMessageEx) {
                            ((AMPVideoMessageEx) message).setPic(fileUrl);
                            // For a video the upload result becomes the thumbnail URL. If the
                            // video URL is still empty, the chain moves on to the video upload,
                            // which then does the send; otherwise the message is sent now.
                            if (TextUtils.isEmpty(((AMPVideoMessageEx) message).getUrl())) {
                                uploadVideoThenSend((AMPVideoMessageEx) message, retry, listener);
                            } else {
                                MessageSendMonitor.markSent(message);
                                sendByChannel(message, retry, listener);
                                AmpManager.getInstance(ampContext.getCurrentOwnerId()).getMsgService().updateMessage(AmpSdkUtil.toImMessageWithParam(message, true));
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(String s, String s1) {
                AmpLog.error(TAG, "upload error:", ":", s, ":", s1);
                // Upload failures are reported under category 4000 with the uploader's own code
                // and text, prefixed "[img]". The failure is then handed to a new
                // MessageSendResultListenerInner that wraps MessageSendOperateInterface, the same
                // kind of wrapper the channel sends receive. No tip is requested, and the
                // uploader's code is passed as the description.
                MessageSendMonitor.reportFailure(message, "4000", s, "[img]" + s1);
                MsgSendTaskExecutor.MessageSendResultListenerInner inner = new MsgSendTaskExecutor.MessageSendResultListenerInner(new MessageSendOperateInterface(listener));
                inner.onFail(s, message, false, "", "");
            }
        });
    }

    /**
     * 上传音频
     */
    private void uploadAudioThenSend(final AMPAudioMessageEx message, final boolean retry, final MessageSendPrepareCallBackListener listener) {
        // The upload result replaces the message URL before the send. sendLocalAudio had set that
        // URL to the local path. The store is updated after sendByChannel returns, so the stored
        // row carries the remote URL. The pool hop and progress forwarding work as in
        // uploadLocalPicture.
        ConfigManager.getInstance().getFileUploadProvider().uploadFile(0, message.getLocalAudioPath(), new FileUpdateListener() {
            @Override
            public void onProgress(int i) {
                AmpLog.debug(TAG, "upload audio progress:", i);
                if (listener != null) {
                    listener.onProgress(message, i);
                }
            }

            @Override
            public void onFinish(final String fileUrl) {
                Coordinator.executeInPool(new MsgRunnable() {
                    @Override
                    public void execute() {
                        message.setUrl(fileUrl);
                        MessageSendMonitor.markSent(message);
                        sendByChannel(message, retry, listener);
                        AmpManager.getInstance(ampContext.getCurrentOwnerId()).getMsgService().updateMessage(AmpSdkUtil.toImMessageWithParam(message, true));
                    }
                });

            }

            @Override
            public void onError(String s, String s1) {
                AmpLog.error(TAG, "upload error:", ":", s, ":", s1);
                // Same failure route as the picture upload, with the detail prefixed "[audio]" so
                // the report shows which upload failed.
                MessageSendMonitor.reportFailure(message, "4000", s, "[audio]" + s1);
                MsgSendTaskExecutor.MessageSendResultListenerInner inner = new MsgSendTaskExecutor.MessageSendResultListenerInner(new MessageSendOperateInterface(listener));
                inner.onFail(s, message, false, "", "");
            }
        });

    }

    /**
     * 上传视频
     */
    private void uploadVideoThenSend(final AMPVideoMessageEx message, final boolean retry, final MessageSendPrepareCallBackListener listener) {
        // Uploads the local video file and, on success, sends the message with a rebuilt video
        // URL. Failures take the same route as the other uploads, with the prefix "[video]".
        ConfigManager.getInstance().getFileUploadProvider().uploadFile(1, message.getLocalVideoPath(), new FileUpdateListener() {
            @Override
            public void onProgress(int i) {
                AmpLog.debug(TAG, "upload video progress:", i);
                if (listener != null) {
                    listener.onProgress(message, i);
                }
            }

            @Override
            public void onFinish(final String fileUrl) {
                Coordinator.executeInPool(new MsgRunnable() {
                    @Override
                    public void execute() {

                        //重新拼接站点地址
                        try {
                            // Only the path of the upload result is kept and joined to
                            // MEDIA_BASE_URL. For example, a result whose path is "/x/y.mp4" and
                            // that carries a query string becomes MEDIA_BASE_URL + "/x/y.mp4", so
                            // both the host and the query are dropped. If the path is empty or the
                            // result is not a valid URL, setUrl is skipped and the message is sent
                            // with the URL it already had.
                            URL url = new URL(fileUrl);
                            if (!TextUtils.isEmpty(url.getPath())) {
                                message.setUrl(MEDIA_BASE_URL + url.getPath());
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        MessageSendMonitor.markSent(message);
                        sendByChannel(message, retry, listener);
                        AmpManager.getInstance(ampContext.getCurrentOwnerId()).getMsgService().updateMessage(AmpSdkUtil.toImMessageWithParam(message, true));
                    }
                });

            }

            @Override
            public void onError(String s, String s1) {
                AmpLog.error(TAG, "upload error:", ":", s, ":", s1);
                // Failure route shared with the other uploads; the "[video]" prefix tells this
                // case apart in reports.
                MessageSendMonitor.reportFailure(message, "4000", s, "[video]" + s1);
                MsgSendTaskExecutor.MessageSendResultListenerInner inner = new MsgSendTaskExecutor.MessageSendResultListenerInner(new MessageSendOperateInterface(listener));
                inner.onFail(s, message, false, "", "");
            }

        });
    }

    /**
     * 发送消息
     */
    private void sendPrepared(AMPMessage message, boolean isRetry, MessageSendPrepareCallBackListener listener) {
        //根据发送通道，选择发送方式
        sendByChannel(message, isRetry, listener);
    }

    /**
     * Chooses the network channel for one message. RPC is used only when three things hold: the
     * config switch isImSendByMtop under android_messagebox reads exactly "0", the params provider
     * allows RPC, and an RPC service exists. For example, a switch of "0" with getRpcService()
     * returning null still goes to MTOP, as does the default value "1". markAcked is tagged with
     * the chosen channel name before the send.
     */
    private void sendByChannel(AMPMessage message, boolean isRetry, MessageSendPrepareCallBackListener listener) {

        AmpLog.debug(TAG, "sendMessage|isRetry=", isRetry, ";message=", message);

        String sendByMtoP = ConfigCenterManager.getConfig("android_messagebox", "isImSendByMtop", "1");
        AmpLog.debug(TAG, "get is CONFIG_IS_SEND_BY_MTOP=", sendByMtoP);
        if (AmpManager.getParamsProvider().allowRpcSend() && "0".equals(sendByMtoP) && AmpManager.getRpcService() != null) {
            MessageSendMonitor.markAcked(message, "rpc");
            sendByRpc(message, isRetry, listener);
        } else {
            MessageSendMonitor.markAcked(message, "mtop");
            sendByMtop(message, isRetry, listener);
        }
    }

    /**
     * Both channel methods pass the same arguments: the biz code from the params provider, the
     * message, the retry flag, the current owner id, and a new result wrapper. The wrapper holds a
     * MessageSendOperateInterface bound to this call's listener, so each send gets its own
     * callback chain.
     */
    private void sendByRpc(AMPMessage message, boolean isRetry, MessageSendPrepareCallBackListener listener) {
        sendRpcBusiness.send(AmpManager.getParamsProvider().getBizCode(), message, isRetry, ampContext.getCurrentOwnerId(),
                new MsgSendTaskExecutor.MessageSendResultListenerInner(new MessageSendOperateInterface(listener)));
    }

    /**
     * Same call shape as sendByRpc, made on the MTOP business object.
     */
    private void sendByMtop(AMPMessage message, boolean isRetry, MessageSendPrepareCallBackListener listener) {
        sendMessageBusiness.sendMessage(AmpManager.getParamsProvider().getBizCode(), message, isRetry, ampContext.getCurrentOwnerId(),
                new MsgSendTaskExecutor.MessageSendResultListenerInner(new MessageSendOperateInterface(listener)));
    }

    /**
     * 发送文本消息
     *
     * @param content    消息内容
     * @param ccode      消息code
     * @param type       消息类型 接收方类型
     * @param listener   成功或者失败回调
     * @param senderName 消息发送方
     * @param callUserId 消息会话人员
     */
    public void sendTextMessage(final String content, final String ccode, final MessageType type, final List<String> callUserId,
                                final String senderName, final MessageSendPrepareCallBackListener listener) throws ParamErrorException {
        // Counted before validation, so calls that are then rejected are counted too.
        MessageSendMonitor.commitSendCount(false);
        // When content is empty, only the content error goes into the exception text, even if
        // ccode and type are also missing. Otherwise the text is a leading space plus one entry
        // per field, with a space in place of each valid field. For example, content "hi", an
        // empty ccode and a null type give " ccode 不能为空 msgType 不能为空".
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(ccode) || type == null) {
            AmpLog.error(TAG, "Param Error!!!");
            String param = "";
            if (!TextUtils.isEmpty(content)) {
                param += " ";
                param += TextUtils.isEmpty(ccode) ? "ccode 不能为空 " : " ";
                param += type == null ? "msgType 不能为空" : " ";
            } else {
                param += "content 不能为空 ";
            }
            throw new ParamErrorException(param);
        }

        // Everything after validation runs on the pool, so this method returns before the message
        // exists. The listener first learns of it through onPrepare. Exceptions inside, such as a
        // non-numeric owner id in Long.parseLong, are caught below and reported as 3000/3199,
        // followed by onPrepare(null, false).
        Coordinator.executeInPool(new MsgRunnable() {
            @Override
            public void execute() {
                AMPStringMessage message = null;
                try {
                    Long userId = Long.parseLong(ampContext.getCurrentOwnerId());
                    // The same timestamp is stored as sendTime and passed into the code builders,
                    // so the message code and its sendTime always agree.
                    long currentServerTime = AmpTimeStampManager.getInstance().getCurrentTimeStamp();
                    message = new AMPStringMessage();
                    message.setOwnerUserId(userId);
                    message.setDirection(MessageDirection.send.code());
                    message.setSendTime(currentServerTime);
                    message.setSenderId(userId);
                    message.setSenderName(senderName);
                    message.setCcode(ccode);

                    // Private chats take the receiver id from the ccode and build a private code
                    // from owner, receiver and time. Group, chatroom and studio chats build a
                    // group code from ccode, owner and time. Any other MessageType leaves both the
                    // receiver id and the code unset. Every builder below repeats this block.
                    if (type == MessageType.user) {
                        message.setReceiverId(AmpSdkUtil.parseContactId(ccode));//私聊
                        message.setCode(AmpSdkUtil.createPrivateMessageCode(userId, AmpSdkUtil.parseContactId(ccode), message.getSendTime()));
                    } else if (type == MessageType.group || type == MessageType.chatroom || type == MessageType.studio) {
                        message.setCode(AmpSdkUtil.createGroupMessageCode(ccode, userId, message.getSendTime()));
                    }
                    message.setType(type.code());
                    message.setContent(content);
                    // Mentioned user ids and the links extracted from the content are stored as
                    // comma-joined strings; for example, ["1","2"] becomes "1,2". A null or empty
                    // list leaves the field unset.
                    if (callUserId != null && callUserId.size() > 0) {// 会话人员
                        message.setCallUserIds(TextUtils.join(",", callUserId));
                    }
                    List<String> urls = AmpSdkUtil.extractLinks(content);
                    if (urls != null && urls.size() > 0) {
                        message.setUrls(TextUtils.join(",", urls));
                    }
                    // A new outgoing message starts with sync id 0 and status sending. The final
                    // status is written later by MessageSendOperateInterface.
                    message.setSyncId(0L);
                    message.setStatus(MessageStatusEx.sending.code());
                    message.setIsNotifySender(true);

                    // beginSend and markEncoded are recorded before the store write, and
                    // markDispatched only after it succeeds. A failed write therefore shows in the
                    // monitor as a message that was encoded but never dispatched.
                    MessageSendMonitor.beginSend(message, false);
                    MessageSendMonitor.markEncoded(message);

                    //写入db
                    ImMessage imMessage = AmpSdkUtil.toImMessage(message);

                    // The store write comes first, and its result gates every later step. On
                    // success, onPrepare(message, true) fires before the conversation update, the
                    // UI event and the network send. On failure the message is never sent.
                    // WriteDBErrorListener lets the store report a more detailed reason for this
                    // message.
                    boolean messageAddSuc = AmpManager.getInstance(ampContext.getCurrentOwnerId()).getMsgService().addMessage(imMessage, new WriteDBErrorListener(message));
                    if (messageAddSuc) {

                        MessageSendMonitor.markDispatched(message);

                        if (listener != null) {
                            //回调db入库真正成功的信息
                            listener.onPrepare(message, true);
                        }

                        // The UI event below carries a message rebuilt from the stored row, not
                        // the builder object.
                        AmpManager.getInstance(ampContext.getCurrentOwnerId()).getConversationService().addMessageToConversation(imMessage, 0, null);
                        //回调页面刷新
                        AmpEventPostHelper.postMsgUpdate(AmpSdkUtil.toAmpMessage(imMessage), ampContext.getCurrentOwnerId());
                        //发送消息
                        sendPrepared(message, false, listener);
                    } else {
                        // The listener receives the built message with false, whereas the
                        // exception path below passes null.
                        MessageSendMonitor.reportFailure(message, "4000", "4101", "db write fail");
                        if (listener != null) {
                            listener.onPrepare(message, false);
                        }
                    }
                } catch (Exception e) {
                    // message is still null if the exception came before it was built, for example
                    // from the owner-id parse. In that case reportFailure receives null.
                    MessageSendMonitor.reportFailure(message, "3000", "3199", e.getMessage());
                    if (listener != null) {
                        listener.onPrepare(null, false);
                    }
                }
            }
        });
    }


    /**
     * 发送视频消息
     *
     * @param localPicPath 视频截图本地路径
     * @param picUrl       视频截图的远程路径
     * @param videoUrl     远程视频地址
     * @param localVideo   本地视频路径
     * @param ccode        消息code
     * @param type         消息类型 接收方类型
     * @param listener     成功或者失败回调
     * @param senderName   消息发送方
     * @param options      附带属性 包括视频的：时长duration、大小size、width、height、文本简介text
     */
    public void sendVideoMessage(final String localPicPath, final String picUrl, final String localVideo, final String videoUrl, final String ccode,
                                 final MessageType type, final String senderName, final Map<String, Object> options, final MessageSendPrepareCallBackListener listener) throws ParamErrorException {
        MessageSendMonitor.commitSendCount(false);
        // && binds tighter than ||, so each pair is tested as "both empty". The checks require a
        // thumbnail (local path or URL), a video (local path or URL), a ccode and a type. In the
        // error text, a missing thumbnail hides every other error.
        if (TextUtils.isEmpty(localPicPath) && TextUtils.isEmpty(picUrl) || TextUtils.isEmpty(localVideo) && TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(ccode) || type == null) {
            AmpLog.error(TAG, "Param Error!!!");
            String param = "";
            if (TextUtils.isEmpty(localPicPath) && TextUtils.isEmpty(picUrl)) {
                param += "picUrl 不能为空 ";
            } else {
                param += " ";
                param += TextUtils.isEmpty(localVideo) && TextUtils.isEmpty(videoUrl) ? "videoUrl 不能为空 " : " ";
                param += TextUtils.isEmpty(ccode) ? "ccode 不能为空 " : " ";
                param += type == null ? "msgType 不能为空" : " ";
            }
            throw new ParamErrorException(param);
        }

        Coordinator.executeInPool(new MsgRunnable() {
            @Override
            public void execute() {
                AMPVideoMessageEx message = null;
                try {
                    Long userId = Long.parseLong(ampContext.getCurrentOwnerId());
                    long currentServerTime = AmpTimeStampManager.getInstance().getCurrentTimeStamp();
                    message = new AMPVideoMessageEx();
                    message.setOwnerUserId(userId);
                    message.setDirection(MessageDirection.send.code());
                    message.setSendTime(currentServerTime);
                    message.setSenderId(userId);
                    message.setSenderName(senderName);
                    message.setCcode(ccode);

                    if (type == MessageType.user) {
                        message.setReceiverId(AmpSdkUtil.parseContactId(ccode));
                        message.setCode(AmpSdkUtil.createPrivateMessageCode(userId, AmpSdkUtil.parseContactId(ccode), message.getSendTime()));
                    } else if (type == MessageType.group || type == MessageType.chatroom || type == MessageType.studio) {
                        message.setCode(AmpSdkUtil.createGroupMessageCode(ccode, userId, message.getSendTime()));
                    }
                    message.setType(type.code());

                    // Option values are cast directly. duration, size, width and height must be
                    // Integer, and text must be a String. Any other type, such as a Long duration,
                    // throws ClassCastException inside the try and ends as a 3000/-500 report with
                    // onPrepare(null, false).
                    if (options != null) {
                        if (options.get("duration") != null) {
                            message.setDuration((int) options.get("duration"));
                        }
                        if (options.get("size") != null) {
                            message.setSize((int) options.get("size"));
                        }
                        if (options.get("width") != null) {
                            message.setWidth((int) options.get("width"));
                        }
                        if (options.get("height") != null) {
                            message.setHeight((int) options.get("height"));
                        }
                        if (options.get("text") != null) {
                            message.setText((String) options.get("text"));
                        }
                    }
                    // Both the remote URLs and the local paths are stored. The remote URLs may be
                    // empty here; below, they decide which uploads still have to run.
                    message.setUrl(videoUrl);
                    //视频截图
                    message.setPic(picUrl);
                    message.setLocalPicPath(localPicPath);
                    //视频
                    message.setLocalVideoPath(localVideo);
                    message.setSyncId(0L);
                    message.setStatus(MessageStatusEx.sending.code());
                    message.setIsNotifySender(true);
                    MessageSendMonitor.beginSend(message, false);
                    MessageSendMonitor.markEncoded(message);
                    //写入db
                    ImMessage imMessage = AmpSdkUtil.toImMessage(message);
                    boolean messageAddSuc = AmpManager.getInstance(ampContext.getCurrentOwnerId()).getMsgService().addMessage(imMessage, new WriteDBErrorListener(message));
                    if (messageAddSuc) {
                        MessageSendMonitor.markDispatched(message);
                        if (listener != null) {
                            //回调db入库真正成功的信息
                            listener.onPrepare(message, true);
                        }
                        //回调页面刷新
                        AmpManager.getInstance(ampContext.getCurrentOwnerId()).getConversationService().addMessageToConversation(imMessage, 0, null);
                        AmpEventPostHelper.postMsgUpdate(AmpSdkUtil.toAmpMessage(imMessage), ampContext.getCurrentOwnerId());

                        //判断缩略图是否上传，如果没上传则上传缩略图
                        if (TextUtils.isEmpty(picUrl)) {
                            // Same order as the video branch in resendMessage, but with no
                            // file-existence checks. An empty thumbnail URL uploads the thumbnail
                            // (and then the video if needed). An empty video URL uploads only the
                            // video. Two remote URLs go straight to the channel.
                            MessageSendMonitor.markSending(message);
                            uploadLocalPicture(message, false, listener);
                        } else if (TextUtils.isEmpty(videoUrl)) {//上传视频
                            MessageSendMonitor.markSending(message);
                            uploadVideoThenSend(message, false, listener);
                        } else {//直接发送
                            sendByChannel(message, false, listener);
                        }
                    } else {
                        if (listener != null) {
                            listener.onPrepare(message, false);
                        }
                    }
                } catch (Exception e) {
                    // The reason code here is -500, where the other builders use 3199.
                    MessageSendMonitor.reportFailure(message, "3000", "-500", e.getMessage());
                    if (listener != null) {
                        listener.onPrepare(null, false);
                    }
                }
            }
        });
    }

    /**
     * Splits picture sends by whether an upload is still needed. isNetUrl comes from
     * sendPictureMessage and is true for http paths and for emoticons.
     */
    private void dispatchPictureMessage(boolean isNetUrl, AMPPictureMessageEx message, MessageSendPrepareCallBackListener listener) {
        if (isNetUrl) {
            sendByChannel(message, false, listener);
        } else {
            MessageSendMonitor.markSending(message);
            uploadLocalPicture(message, false, listener);
        }
    }

    /**
     * 发送本地图片
     *
     * @param localPath            本地图片路径
     * @param width                宽度
     * @param height               高度
     * @param ccode                消息code
     * @param type                 消息类型 接收方类型
     * @param listener             成功或者失败回调
     * @param senderName           消息发送方
     * @param isEmojiWithNameAndId customEmoji 是否为表情图片
     */
    public void sendPictureMessage(final String localPath, final int width, final int height, final String ccode, final MessageType type, final String senderName, final MessageSendPrepareCallBackListener listener, final String... isEmojiWithNameAndId) throws ParamErrorException {
        MessageSendMonitor.commitSendCount(false);
        // Same validation shape as sendTextMessage. localPath may be either a local file or an
        // http address.
        if (TextUtils.isEmpty(localPath) || TextUtils.isEmpty(ccode) || type == null) {
            AmpLog.error(TAG, "Param Error!!!");
            String param = "";
            if (!TextUtils.isEmpty(localPath)) {
                param += " ";
                param += TextUtils.isEmpty(ccode) ? "ccode 不能为空 " : " ";
                param += type == null ? "msgType 不能为空" : " ";
            } else {
                param += "picPath 不能为空 ";
            }
            throw new ParamErrorException(param);
        }

        Coordinator.executeInPool(new MsgRunnable() {
            @Override
            public void execute() {
                AMPPictureMessageEx message = null;
                try {
                    Long userId = Long.parseLong(ampContext.getCurrentOwnerId());
                    long currentServerTime = AmpTimeStampManager.getInstance().getCurrentTimeStamp();
                    message = new AMPPictureMessageEx();
                    message.setOwnerUserId(userId);
                    message.setDirection(MessageDirection.send.code());
                    message.setSendTime(currentServerTime);
                    message.setSenderId(userId);
                    message.setSenderName(senderName);
                    message.setCcode(ccode);

                    if (type == MessageType.user) {
                        message.setReceiverId(AmpSdkUtil.parseContactId(ccode));
                        message.setCode(AmpSdkUtil.createPrivateMessageCode(userId, AmpSdkUtil.parseContactId(ccode), message.getSendTime()));
                    } else if (type == MessageType.group || type == MessageType.chatroom || type == MessageType.studio) {
                        message.setCode(AmpSdkUtil.createGroupMessageCode(ccode, userId, message.getSendTime()));
                    }
                    message.setType(type.code());

                    // Any path starting with "http", which also matches "https", is treated as
                    // already remote. It is stored as given, with no size suffix and no local
                    // path. A local path gets the "&WxH" suffix instead; for example, "/a.jpg" at
                    // 640 by 480 becomes "/a.jpg&640x480", and uploadLocalPicture later carries
                    // that suffix over to the remote URL.
                    boolean isNetUrl = false;
                    //是网络路径且不需要上传
                    if (localPath.startsWith("http")) {
                        isNetUrl = true;
                        message.setUrl(localPath);
                    } else {
                        message.setUrl(localPath + "&" + width + "x" + height);
                        message.setLocalPicPath(localPath);
                    }
                    message.setHeight(height);
                    message.setWidth(width);
                    message.setSyncId(0L);
                    message.setStatus(MessageStatusEx.sending.code());
                    message.setIsNotifySender(true);
                    // The index defaults to "0"; only the emoticon branch below may replace it.
                    message.setIndex("0");

                    // Emoticon mode needs at least five varargs in the order given below, and
                    // "expression" is matched without regard to case. Fewer than five entries with
                    // "expression" first throws ArrayIndexOutOfBoundsException, which the catch
                    // turns into a 3000/3199 failure. Blank entries keep their defaults. Forcing
                    // isNetUrl to true means an emoticon is never uploaded, even from a local
                    // path.
                    if (isEmojiWithNameAndId.length > 0 && "expression".equalsIgnoreCase(isEmojiWithNameAndId[0])) {
                        //表情图片无需上传，参数依次为：expression，cid，index，name，gifUrl
                        message.setIsEmoticon(true);
                        isNetUrl = true;
                        if (!TextUtils.isEmpty(isEmojiWithNameAndId[1])) {
                            message.setCid(isEmojiWithNameAndId[1]);
                        }
                        if (!TextUtils.isEmpty(isEmojiWithNameAndId[2])) {
                            message.setIndex(isEmojiWithNameAndId[2]);
                        }
                        if (!TextUtils.isEmpty(isEmojiWithNameAndId[3])) {
                            message.setName(isEmojiWithNameAndId[3]);
                        }
                        if (!TextUtils.isEmpty(isEmojiWithNameAndId[4])) {
                            message.setGifUrl(isEmojiWithNameAndId[4]);
                        }
                    }
                    MessageSendMonitor.beginSend(message, false);
                    MessageSendMonitor.markEncoded(message);
                    //写入db
                    ImMessage imMessage = AmpSdkUtil.toImMessage(message);
                    boolean messageAddSuc = AmpManager.getInstance(ampContext.getCurrentOwnerId()).getMsgService().addMessage(imMessage, new WriteDBErrorListener(message));
                    if (messageAddSuc) {
                        MessageSendMonitor.markDispatched(message);
                        //回调db入库真正成功的信息
                        if (listener != null) {
                            listener.onPrepare(message, true);
                        }
                        //回调页面刷新
                        AmpManager.getInstance(ampContext.getCurrentOwnerId()).getConversationService().addMessageToConversation(imMessage, 0, null);
                        AmpEventPostHelper.postMsgUpdate(AmpSdkUtil.toAmpMessage(imMessage), ampContext.getCurrentOwnerId());
                        //根据是否已经上传过，来进行上传图片或直接发送
                        dispatchPictureMessage(isNetUrl, message, listener);
                    } else {
                        MessageSendMonitor.reportFailure(message, "4000", "4101", "db write fail");
                        if (listener != null) {
                            listener.onPrepare(message, false);
                        }
                    }
                } catch (Exception e) {
                    MessageSendMonitor.reportFailure(message, "3000", "3199", e.getMessage());
                    if (listener != null) {
                        listener.onPrepare(null, false);
                    }
                }
            }
        });
    }

    /**
     * 发送音频消息
     *
     * @param message  音频消息
     * @param listener 成功或者失败回调
     */
    public void sendAudioMessageEx(AMPAudioMessageEx message, MessageSendPrepareCallBackListener listener) {
        //先上传音频文件
        MessageSendMonitor.markSending(message);
        // Public entry that uploads and sends an audio message already built and stored by the
        // caller. It does no validation, no store write and no onPrepare call. The local audio
        // path must be set, because the upload reads it directly.
        uploadAudioThenSend(message, false, listener);
    }

    /**
     * 发送音频
     *
     * @param localPath  本地音频路径
     * @param duration   音频时长
     * @param ccode      消息code
     * @param type       消息类型 接收方类型
     * @param listener   成功或者失败回调
     * @param senderName 消息发送方
     */
    public void sendLocalAudio(final String localPath, final long duration, final String ccode, final MessageType type, final String senderName, final MessageSendPrepareCallBackListener listener) throws ParamErrorException {
        MessageSendMonitor.commitSendCount(false);
        // Same validation shape as sendTextMessage, keyed on the local audio path.
        if (TextUtils.isEmpty(localPath) || TextUtils.isEmpty(ccode) || type == null) {
            AmpLog.error(TAG, "Param Error!!!");
            String param = "";
            if (!TextUtils.isEmpty(localPath)) {
                param += " ";
                param += TextUtils.isEmpty(ccode) ? "ccode 不能为空 " : " ";
                param += type == null ? "msgType 不能为空" : " ";
            } else {
                param += "localPath 不能为空 ";
            }
            throw new ParamErrorException(param);
        }

        Coordinator.executeInPool(new MsgRunnable() {
            @Override
            public void execute() {
                AMPAudioMessageEx message = null;
                try {
                    Long userId = Long.parseLong(ampContext.getCurrentOwnerId());
                    long currentServerTime = AmpTimeStampManager.getInstance().getCurrentTimeStamp();
                    message = new AMPAudioMessageEx();
                    message.setOwnerUserId(userId);
                    message.setDirection(MessageDirection.send.code());
                    message.setSendTime(currentServerTime);
                    message.setSenderId(userId);
                    message.setSenderName(senderName);
                    message.setCcode(ccode);

                    if (type == MessageType.user) {
                        message.setReceiverId(AmpSdkUtil.parseContactId(ccode));
                        message.setCode(AmpSdkUtil.createPrivateMessageCode(userId, AmpSdkUtil.parseContactId(ccode), message.getSendTime()));
                    } else if (type == MessageType.group || type == MessageType.chatroom || type == MessageType.studio) {
                        message.setCode(AmpSdkUtil.createGroupMessageCode(ccode, userId, message.getSendTime()));
                    }
                    message.setType(type.code());
                    //设置url和时长
                    message.setUrl(localPath);
                    // Until the upload replaces it, the URL holds the local path. The stored row
                    // and the first UI event therefore carry a local address while sending.
                    message.setDuration(duration);
                    message.setSyncId(0L);
                    message.setStatus(MessageStatusEx.sending.code());
                    message.setIsNotifySender(true);
                    message.setLocalAudioPath(localPath);
                    MessageSendMonitor.beginSend(message, false);
                    MessageSendMonitor.markEncoded(message);
                    //写入db
                    ImMessage imMessage = AmpSdkUtil.toImMessage(message);
                    boolean messageAddSuc = AmpManager.getInstance(ampContext.getCurrentOwnerId()).getMsgService().addMessage(imMessage, new WriteDBErrorListener(message));
                    if (messageAddSuc) {
                        MessageSendMonitor.markDispatched(message);
                        //回调db入库真正成功的信息
                        if (listener != null) {
                            listener.onPrepare(message, true);
                        }
                        AmpManager.getInstance(ampContext.getCurrentOwnerId()).getConversationService().addMessageToConversation(imMessage, 0, null);
                        //回调页面刷新
                        AmpEventPostHelper.postMsgUpdate(AmpSdkUtil.toAmpMessage(imMessage), ampContext.getCurrentOwnerId());
                        //上传音频文件
                        sendAudioMessageEx(message, listener);
                    } else {
                        MessageSendMonitor.reportFailure(message, "4000", "4101", "db write fail");
                        if (listener != null) {
                            listener.onPrepare(message, false);
                        }
                    }
                } catch (Exception e) {
                    MessageSendMonitor.reportFailure(message, "3000", "3199", e.getMessage());
                    if (listener != null) {
                        listener.onPrepare(null, false);
                    }
                }
            }
        });

    }

    /**
     * 发送weex消息
     *
     * @param wxTplUrl    业务模版路径
     * @param wxIdentity  业务唯一标识
     * @param wxDisplay   展示类型
     * @param displayName 展示名称
     * @param wxData      业务消息
     * @param wxOpt       业务操作
     * @param ccode       消息code
     * @param type        消息类型 接收方类型
     * @param senderName  消息发送方
     * @param listener    成功或者失败回调
     */
    public void sendWeexCardMessage(final String wxTplUrl, final String wxIdentity, final String wxDisplay, final String displayName, final String wxData, final String wxOpt, final String ccode, final MessageType type, final String senderName, final MessageSendPrepareCallBackListener listener) throws ParamErrorException {
        MessageSendMonitor.commitSendCount(false);
        // The template URL, identity, ccode and type are required. wxData, wxOpt, the display type
        // and the display name may be empty. When the template URL is missing, only that error
        // appears in the text.
        if (TextUtils.isEmpty(wxTplUrl) || TextUtils.isEmpty(wxIdentity) || TextUtils.isEmpty(ccode) || type == null) {
            AmpLog.error(TAG, "Param Error!!!");
            String param = "";
            if (!TextUtils.isEmpty(wxTplUrl)) {
                param += " ";
                param += TextUtils.isEmpty(wxIdentity) ? "cardIdentity 不能为空 " : " ";
                param += TextUtils.isEmpty(ccode) ? "ccode 不能为空 " : " ";
                param += type == null ? "msgType 不能为空" : " ";
            } else {
                param += "cardTplUrl 不能为空 ";
            }
            throw new ParamErrorException(param);
        }

        Coordinator.executeInPool(new MsgRunnable() {
            @Override
            public void execute() {
                AMPWeexCardMessage message = null;
                try {
                    Long userId = Long.parseLong(ampContext.getCurrentOwnerId());
                    long currentServerTime = AmpTimeStampManager.getInstance().getCurrentTimeStamp();
                    message = new AMPWeexCardMessage();
                    message.setOwnerUserId(userId);
                    message.setDirection(MessageDirection.send.code());
                    message.setSendTime(currentServerTime);
                    message.setSenderId(userId);
                    message.setSenderName(senderName);
                    message.setCcode(ccode);

                    if (type == MessageType.user) {
                        message.setReceiverId(AmpSdkUtil.parseContactId(ccode));
                        message.setCode(AmpSdkUtil.createPrivateMessageCode(userId, AmpSdkUtil.parseContactId(ccode), message.getSendTime()));
                    } else if (type == MessageType.group || type == MessageType.chatroom || type == MessageType.studio) {
                        message.setCode(AmpSdkUtil.createGroupMessageCode(ccode, userId, message.getSendTime()));
                    }
                    message.setType(type.code());

                    // The card fields are copied as given, with no parsing. A card has no media,
                    // so it goes to sendPrepared without an upload.
                    message.setWxData(wxData);
                    message.setWxIdentity(wxIdentity);
                    message.setWxOpt(wxOpt);
                    message.setWxTplUrl(wxTplUrl);
                    message.setWxDisplayType(wxDisplay);
                    message.setWxDisplayName(displayName);
                    message.setSyncId(0L);
                    message.setStatus(MessageStatusEx.sending.code());
                    message.setIsNotifySender(true);
                    MessageSendMonitor.beginSend(message, false);
                    MessageSendMonitor.markEncoded(message);
                    //写入db
                    ImMessage imMessage = AmpSdkUtil.toImMessage(message);
                    boolean messageAddSuc = AmpManager.getInstance(ampContext.getCurrentOwnerId()).getMsgService().addMessage(imMessage, new WriteDBErrorListener(message));
                    if (messageAddSuc) {
                        MessageSendMonitor.markDispatched(message);
                        //回调db入库真正成功的信息
                        if (listener != null) {
                            listener.onPrepare(message, true);
                        }
                        AmpManager.getInstance(ampContext.getCurrentOwnerId()).getConversationService().addMessageToConversation(imMessage, 0, null);
                        //回调页面刷新
                        AmpEventPostHelper.postMsgUpdate(AmpSdkUtil.toAmpMessage(imMessage), ampContext.getCurrentOwnerId());
                        //发送消息
                        sendPrepared(message, false, listener);
                    } else {
                        MessageSendMonitor.reportFailure(message, "4000", "4101", "db write fail");
                        if (listener != null) {
                            listener.onPrepare(message, false);
                        }
                    }
                } catch (Exception e) {
                    MessageSendMonitor.reportFailure(message, "3000", "3199", e.getMessage());
                    if (listener != null) {
                        listener.onPrepare(null, false);
                    }
                }
            }
        });

    }

    /**
     * 发送名片消息
     *
     * @param bcUserId    名片用户id
     * @param bcHeadUrl   头像地址
     * @param bcNick      昵称
     * @param displayName 发送用户
     * @param ccode       消息code
     * @param type        消息类型 接收方类型
     * @param listener    成功或者失败回调
     */
    public void sendBusinessCardMessage(final long bcUserId, final String bcHeadUrl, final String bcNick, final String displayName, final String ccode, final MessageType type, final MessageSendPrepareCallBackListener listener) throws ParamErrorException {
        MessageSendMonitor.commitSendCount(false);
        // Only negative user ids are rejected, so 0 passes. The head URL, nick, display name,
        // ccode and type must all be present. When bcUserId is negative, only that error appears
        // in the exception text.
        if (bcUserId < 0 || TextUtils.isEmpty(bcHeadUrl) || TextUtils.isEmpty(ccode) || type == null || TextUtils.isEmpty(displayName) || TextUtils.isEmpty(bcNick)) {
            AmpLog.error(TAG, "Param Error!!!");
            String param = "";
            if (bcUserId >= 0) {
                param += " ";
                param += TextUtils.isEmpty(bcHeadUrl) ? "bcHeadUrl 不能为空 " : " ";
                param += TextUtils.isEmpty(ccode) ? "ccode 不能为空 " : " ";
                param += TextUtils.isEmpty(displayName) ? "displayName 不能为空 " : " ";
                param += TextUtils.isEmpty(bcNick) ? "bcNick 不能为空 " : " ";
                param += type == null ? "msgType 不能为空" : " ";
            } else {
                param += "bcUserId 不能为空 ";
            }
            throw new ParamErrorException(param);
        }

        Coordinator.executeInPool(new MsgRunnable() {
            @Override
            public void execute() {
                AMPBusinessCardMessage message = null;
                try {
                    Long userId = Long.parseLong(ampContext.getCurrentOwnerId());
                    long currentServerTime = AmpTimeStampManager.getInstance().getCurrentTimeStamp();
                    message = new AMPBusinessCardMessage();
                    message.setOwnerUserId(userId);
                    message.setDirection(MessageDirection.send.code());
                    message.setBcUserId(bcUserId);
                    message.setBcHeadUrl(bcHeadUrl);
                    message.setBcNick(bcNick);
                    message.setSendTime(currentServerTime);
                    message.setSenderId(userId);
                    message.setCcode(ccode);
                    // displayName becomes the sender name; this method has no separate sender-name
                    // parameter.
                    message.setSenderName(displayName);
                    if (type == MessageType.user) {
                        message.setReceiverId(AmpSdkUtil.parseContactId(ccode));
                        message.setCode(AmpSdkUtil.createPrivateMessageCode(userId, AmpSdkUtil.parseContactId(ccode), message.getSendTime()));
                    } else if (type == MessageType.group || type == MessageType.chatroom || type == MessageType.studio) {
                        message.setCode(AmpSdkUtil.createGroupMessageCode(ccode, userId, message.getSendTime()));
                    }
                    message.setType(type.code());
                    message.setSyncId(0L);
                    message.setStatus(MessageStatusEx.sending.code());
                    message.setIsNotifySender(true);
                    MessageSendMonitor.beginSend(message, false);
                    MessageSendMonitor.markEncoded(message);
                    //写入db
                    ImMessage imMessage = AmpSdkUtil.toImMessage(message);
                    boolean messageAddSuc = AmpManager.getInstance(ampContext.getCurrentOwnerId()).getMsgService().addMessage(imMessage, new WriteDBErrorListener(message));
                    if (messageAddSuc) {
                        MessageSendMonitor.markDispatched(message);
                        //回调db入库真正成功的信息
                        if (listener != null) {
                            listener.onPrepare(message, true);
                        }
                        AmpManager.getInstance(ampContext.getCurrentOwnerId()).getConversationService().addMessageToConversation(imMessage, 0, null);
                        //回调页面刷新
                        AmpEventPostHelper.postMsgUpdate(AmpSdkUtil.toAmpMessage(imMessage), ampContext.getCurrentOwnerId());
                        //发送消息
                        sendPrepared(message, false, listener);
                    } else {
                        MessageSendMonitor.reportFailure(message, "4000", "4101", "db write fail");
                        if (listener != null) {
                            listener.onPrepare(message, false);
                        }
                    }
                } catch (Exception e) {
                    MessageSendMonitor.reportFailure(message, "3000", "3199", e.getMessage());
                    if (listener != null) {
                        listener.onPrepare(null, false);
                    }
                }
            }
        });
    }

    /**
     * 发送分享消息
     *
     * @param shareType  分享类型
     * @param title      标题
     * @param content    正文
     * @param price      分享的内容价格
     * @param picUrl     图片地址
     * @param actionUrl  URL地址
     * @param rankPicUrl 权限图片地址
     * @param ccode      消息code
     * @param type       消息类型 接收方类型
     * @param ext        扩展字段
     * @param displayName 发送方
     * @param attr 分享扩展字段
     * @param listener   成功或者失败回调
     */
    public void sendShareMessage(final String shareType, final String title, final String content, final String price, final String picUrl, final String actionUrl, final String rankPicUrl, final String ccode, final MessageType type, final String ext, final String displayName, final String attr, final MessageSendPrepareCallBackListener listener) throws ParamErrorException {
        MessageSendMonitor.commitSendCount(false);
        // Only shareType, title, ccode and type are required. content, price, picUrl, actionUrl,
        // rankPicUrl, ext and attr may be empty.
        if (TextUtils.isEmpty(shareType) || TextUtils.isEmpty(title) || TextUtils.isEmpty(ccode) || type == null) {
            AmpLog.error(TAG, "Param Error!!!");
            String param = "";
            if (!TextUtils.isEmpty(shareType)) {
                param += " ";
                param += TextUtils.isEmpty(title) ? "title 不能为空 " : " ";
                param += TextUtils.isEmpty(ccode) ? "ccode 不能为空 " : " ";
                param += type == null ? "msgType 不能为空" : " ";
            } else {
                param += "shareType 不能为空 ";
            }
            throw new ParamErrorException(param);
        }

        Coordinator.executeInPool(new MsgRunnable() {
            @Override
            public void execute() {
                AMPShareMessage message = null;
                try {
                    Long userId = Long.parseLong(ampContext.getCurrentOwnerId());
                    long currentServerTime = AmpTimeStampManager.getInstance().getCurrentTimeStamp();
                    message = new AMPShareMessage();
                    message.setOwnerUserId(userId);
                    message.setDirection(MessageDirection.send.code());
                    message.setSendTime(currentServerTime);
                    message.setSenderId(userId);
                    message.setSenderName(displayName);
                    message.setCcode(ccode);

                    if (type == MessageType.user) {
                        message.setReceiverId(AmpSdkUtil.parseContactId(ccode));

                        message.setCode(AmpSdkUtil.createPrivateMessageCode(userId, AmpSdkUtil.parseContactId(ccode), message.getSendTime()));
                    } else if (type == MessageType.group || type == MessageType.chatroom || type == MessageType.studio) {
                        message.setCode(AmpSdkUtil.createGroupMessageCode(ccode, userId, message.getSendTime()));
                    }
                    message.setType(type.code());
                    message.setContent(content);
                    message.setPicUrl(picUrl);
                    message.setShareType(shareType);
                    message.setAttr(attr);
                    // The price is parsed by BigDecimal, so "19.90" keeps its scale of two. An
                    // empty or non-numeric string passes the null check and then throws
                    // NumberFormatException, which the catch reports as 3000/3199. A null price
                    // leaves the price unset.
                    if (price != null) {
                        message.setPrice(new BigDecimal(price));
                    }
                    // An empty rank picture URL leaves the field unset instead of storing an empty
                    // string.
                    if (!TextUtils.isEmpty(rankPicUrl)) {
                        message.setRankPicUrl(rankPicUrl);
                    }
                    message.setTitle(title);
                    message.setActionUrl(actionUrl);
                    // ext is parsed as JSON, and "remark" is moved out into its own field. For
                    // example, {"remark":"hi","k":1} gives remark "hi" and ext {"k":1}. Without a
                    // remark, ext is re-serialized unchanged. Invalid JSON throws and ends in the
                    // 3000/3199 catch.
                    if (!TextUtils.isEmpty(ext)) {
                        JSONObject extentJson = JSONObject.parseObject(ext);
                        if (extentJson != null && extentJson.containsKey("remark")) {
                            message.setRemark(extentJson.getString("remark"));
                        }
                        extentJson.remove("remark");
                        message.setExt(extentJson.toJSONString());
                    }
                    message.setSyncId(0L);
                    message.setStatus(MessageStatusEx.sending.code());
                    message.setIsNotifySender(true);
                    MessageSendMonitor.beginSend(message, false);
                    MessageSendMonitor.markEncoded(message);
                    //写入db
                    ImMessage imMessage = AmpSdkUtil.toImMessage(message);
                    boolean messageAddSuc = AmpManager.getInstance(ampContext.getCurrentOwnerId()).getMsgService().addMessage(imMessage, new WriteDBErrorListener(message));
                    if (messageAddSuc) {
                        MessageSendMonitor.markDispatched(message);
                        //回调db入库真正成功的信息
                        if (listener != null) {
                            listener.onPrepare(message, true);
                        }
                        AmpManager.getInstance(ampContext.getCurrentOwnerId()).getConversationService().addMessageToConversation(imMessage, 0, null);
                        //回调页面刷新
                        AmpEventPostHelper.postMsgUpdate(AmpSdkUtil.toAmpMessage(imMessage), ampContext.getCurrentOwnerId());
                        //发送消息
                        sendPrepared(message, false, listener);
                    } else {
                        MessageSendMonitor.reportFailure(message, "4000", "4101", "db write fail");
                        if (listener != null) {
                            listener.onPrepare(message, false);
                        }
                    }
                } catch (Exception e) {
                    MessageSendMonitor.reportFailure(message, "3000", "3199", e.getMessage());
                    if (listener != null) {
                        listener.onPrepare(null, false);
                    }
                }
            }
        });
    }

    /**
     * 发系统消息
     *
     * @param content    消息的显示内容
     * @param ccode      消息code
     * @param type       消息类型 接收方类型
     * @param senderName 消息发送方
     * @param listener   成功或者失败回调
     */
    public void sendSystemMessage(final String content, final String ccode, final MessageType type, final String senderName, final MessageSendPrepareCallBackListener listener) throws ParamErrorException {
        // System messages skip the send count and every MessageSendMonitor call. The validation
        // text follows the same pattern as sendTextMessage.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(ccode) || type == null) {
            AmpLog.error(TAG, "Param Error!!!");
            String param = "";
            if (!TextUtils.isEmpty(content)) {
                param += " ";
                param += TextUtils.isEmpty(ccode) ? "ccode 不能为空 " : " ";
                param += type == null ? "msgType 不能为空" : " ";
            } else {
                param += "content 不能为空 ";
            }
            throw new ParamErrorException(param);
        }

        Coordinator.executeInPool(new MsgRunnable() {
            @Override
            public void execute() {
                try {
                    Long userId = Long.parseLong(ampContext.getCurrentOwnerId());
                    long currentServerTime = AmpTimeStampManager.getInstance().getCurrentTimeStamp();
                    AMPSystemMessage message = new AMPSystemMessage();
                    message.setOwnerUserId(userId);
                    message.setDirection(MessageDirection.send.code());
                    message.setSendTime(currentServerTime);
                    message.setSenderId(userId);
                    message.setCcode(ccode);
                    message.setSenderName(senderName);
                    if (type == MessageType.user) {
                        message.setReceiverId(AmpSdkUtil.parseContactId(ccode));
                        message.setCode(AmpSdkUtil.createPrivateMessageCode(userId, AmpSdkUtil.parseContactId(ccode), message.getSendTime()));
                    } else if (type == MessageType.group || type == MessageType.chatroom || type == MessageType.studio) {
                        message.setCode(AmpSdkUtil.createGroupMessageCode(ccode, userId, message.getSendTime()));
                    }
                    message.setType(type.code());
                    message.setContent(content);
                    message.setSyncId(0L);
                    // The row is stored with status failed. The in-memory status switches to
                    // sending only after the write, and only when a listener exists. The stored
                    // row keeps failed until MessageSendOperateInterface writes the send result.
                    message.setStatus(MessageStatusEx.failed.code());
                    message.setIsNotifySender(true);
                    ImMessage imMessage = AmpSdkUtil.toImMessage(message);
                    boolean messageAddSuc = AmpManager.getInstance(ampContext.getCurrentOwnerId()).getMsgService().addMessage(imMessage, new WriteDBErrorListener(message));
                    if (messageAddSuc) {
                        if (listener != null) {
                            message.setStatus(MessageStatusEx.sending.code());
                            listener.onPrepare(message, true);
                        }
                        AmpManager.getInstance(ampContext.getCurrentOwnerId()).getConversationService().addMessageToConversation(imMessage, 0, null);
                        AmpEventPostHelper.postMsgUpdate(AmpSdkUtil.toAmpMessage(imMessage), ampContext.getCurrentOwnerId());
                        // Sent through sendByChannel directly, without sendPrepared, and with the
                        // retry flag off.
                        sendByChannel(message, false, listener);
                    } else if (listener != null) {
                        listener.onPrepare(message, false);
                    }
                } catch (Exception e) {
                    // Exceptions here only produce onPrepare(null, false); nothing is reported to
                    // the monitor.
                    if (listener != null) {
                        listener.onPrepare(null, false);
                    }
                }
            }
        });
    }

    /**
     * Validates a whole batch synchronously. Only text and share messages are accepted, and each
     * needs positive sender and receiver ids plus its required text fields. The first bad message
     * aborts the batch with ParamErrorException before anything is stored, while an empty list
     * passes. For example, a share message with an empty picUrl throws "分享消息字段错误".
     */
    private void sendBatchMessages(final List<AMPMessage> messages, final MessageBatchSendCallBackListener listener, final MessageType type) throws ParamErrorException {
        if (messages == null) {
            throw new ParamErrorException("消息列表为空");
        }
        for (AMPMessage message : messages) {
            if (message instanceof AMPStringMessage) {
                AMPStringMessage temp = (AMPStringMessage) message;
                if (TextUtils.isEmpty(temp.getContent()) || temp.getSenderId() == null || temp.getSenderId() <= 0 || temp.getReceiverId() == null || temp.getReceiverId() <= 0) {
                    throw new ParamErrorException("文本消息字段错误");
                }
            } else if (message instanceof AMPShareMessage) {
                AMPShareMessage temp = (AMPShareMessage) message;
                if (TextUtils.isEmpty(temp.getShareType()) || TextUtils.isEmpty(temp.getActionUrl()) || TextUtils.isEmpty(temp.getTitle()) || TextUtils.isEmpty(temp.getPicUrl())
                        || temp.getSenderId() == null || temp.getSenderId() <= 0 || temp.getReceiverId() == null || temp.getReceiverId() <= 0) {
                    throw new ParamErrorException("分享消息字段错误");
                }
            } else {
                throw new ParamErrorException("暂不支持类型消息的批量发送");
            }
        }
        Coordinator.executeInPool(new MsgRunnable() {
            @Override
            public void execute() {
                // Every message in the batch is stored with status failed. Private batches go to
                // addPrivateMessages and group batches to addGroupMessages; other types reach
                // neither. The listener then gets the whole list with onPrepare(messages, false).
                // No network send happens in this method.
                List<ImMessage> imMessages = new ArrayList<ImMessage>();
                for (AMPMessage message : messages) {
                    message.setStatus(MessageStatusEx.failed.code());
                    imMessages.add(AmpSdkUtil.toImMessage(message));
                }

                if (type.equals(MessageType.user)) {
                    AmpManager.getInstance(ampContext.getCurrentOwnerId()).getMsgService().addPrivateMessages(imMessages);

                } else if (type.equals(MessageType.group)) {
                    AmpManager.getInstance(ampContext.getCurrentOwnerId()).getMsgService().addGroupMessages(imMessages);

                }
                if (listener != null) {
                    listener.onPrepare(messages, false);
                }
            }
        });

    }

    /**
     * 对外的消息回调 接口
     */
    public class MessageSendOperateInterface implements InnerMsgSendCallBackInterface {

        /**
         * The caller's listener for final results. It may be null, and every use checks it first.
         */
        private MessageSendPrepareCallBackListener sendListener;

        static {
            ReportUtil.by(-693159157);
            ReportUtil.by(-24791544);
        }

        public MessageSendOperateInterface(MessageSendPrepareCallBackListener sendListener) {
            this.sendListener = sendListener;
        }

        /**
         * Final success handler for one message, run on the pool. It marks the message sent,
         * writes that status to the store, refreshes the conversation's last-send state,
         * broadcasts studio messages and posts a UI update. It then optionally inserts a system
         * tip, calls sendListener.onSuccess and calls reportSuccess. A null message skips all
         * store work but still reaches the listener and reportSuccess.
         */
        public void onSuccess(final AMPMessage sentMessage, final boolean isNeedTip, final String content, final String activeContent) {
            Coordinator.executeInPool(new MsgRunnable() {
                public void execute() {
                    try {
                        if (sentMessage != null) {
                            sentMessage.setStatus(MessageStatusEx.send.code());
                            // markReceived is recorded before the store update. markRead follows
                            // only if the update succeeds; otherwise the failure is reported as
                            // 4000/4102.
                            MessageSendMonitor.markReceived(sentMessage);

                            boolean isSuc = AmpManager.getInstance(ampContext.getCurrentOwnerId()).getMsgService().updateMessage(AmpSdkUtil.toImMessageWithParam(sentMessage, true));


                            if (isSuc) {
                                MessageSendMonitor.markRead(sentMessage);
                            } else {
                                MessageSendMonitor.reportFailure(sentMessage, "4000", "4102", "update msg state fail");
                            }
                            AmpManager.getInstance(ampContext.getCurrentOwnerId()).getConversationService().updateLastSendState(AmpSdkUtil.toImMessage(sentMessage));

                            // The conversation type is read from the ccode, not from the message's
                            // type field. It decides both the studio broadcast and how the tip is
                            // delivered.
                            String sendMessageTypeCode = AmpSdkUtil.getMessageTypeCode(sentMessage.getCcode());
                            if (MessageType.studio.code().equals(sendMessageTypeCode)) {
                                //服务窗广播消息状态
                                AmpBroadcastHelper.sendMessageBroadcast(AmpManager.getParamsProvider().getContext(), sentMessage.getCcode(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue(), sentMessage);

                            }

                            //返回消息成功以后，更新会话列表
                            AmpEventPostHelper.postMsgUpdate(sentMessage, ampContext.getCurrentOwnerId());
                            // The tip is a receive-direction system message with content
                            // {"content":...,"activeContent":...}. Its code is
                            // ccode_time_suffix_S; for example, ccode "c1" at time 123 gives
                            // "c1_123_" + suffix + "_S". Both its owner and its sender are the
                            // sent message's sender. The time is read again for the code, so it
                            // can differ from the tip's sendTime.
                            if (isNeedTip) {
                                // 根据消息类型判断是否是服务窗来决定如何builder系统消息的ImMessage
                                JSONObject jsonObj = new JSONObject();
                                jsonObj.put("content", content);
                                jsonObj.put("activeContent", activeContent);
                                ImMessage imMessage = new ImMessage();
                                imMessage.setDirection(MessageDirection.receive.code());
                                long currentServerTime = AmpTimeStampManager.getInstance().getCurrentTimeStamp();
                                imMessage.setSendTime(currentServerTime);
                                imMessage.setCcode(sentMessage.getCcode());
                                imMessage.setSenderId(sentMessage.getSenderId());
                                imMessage.setOwnerId(sentMessage.getSenderId() + "");
                                imMessage.setContent(jsonObj.toJSONString());
                                imMessage.setType(sentMessage.getType());
                                imMessage.setContentType(MessageContentType.system.code());
                                imMessage.setSyncId(0L);
                                String code = sentMessage.getCcode() + "_" + AmpTimeStampManager.getInstance().getCurrentTimeStamp() + "_" + AmpSdkUtil.nextRandomSuffix() + "_S";
                                imMessage.setCode(code);
                                imMessage.setStatus(MessageStatusEx.send.code());

                                // Tips outside studio chats are inserted into the store and,
                                // except in chatrooms, added to the conversation. A failed insert
                                // drops the tip without any event. Studio tips are never stored;
                                // they are only broadcast and posted.
                                if (!MessageType.studio.code().equals(sendMessageTypeCode)) {//非服务窗
                                    if (AmpManager.getInstance(ampContext.getCurrentOwnerId()).getMsgService().insertMessage(imMessage)) {
                                        if (!MessageType.chatroom.code().equals(sendMessageTypeCode)) {
                                            AmpManager.getInstance(ampContext.getCurrentOwnerId()).getConversationService().addMessageToConversation(imMessage, 0, null);
                                        }
                                        AmpEventPostHelper.postSystemMsgArrive(imMessage.getCcode(), AmpSdkUtil.toAmpMessage(imMessage), null, true, ampContext.getCurrentOwnerId());
                                    }
                                } else {
                                    //广播通知系统提示
                                    AmpBroadcastHelper.sendSystemBroadcast(AmpManager.getParamsProvider().getContext(), imMessage.getCcode(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue(), AmpBroadcastHelper.AmpBroadcastSystemType.MESSAGE_SYSTEM_TIPS, AmpSdkUtil.toAmpMessage(imMessage));

                                    //返回消息成功以后，更新会话列表
                                    AmpEventPostHelper.postSystemMsgArrive(imMessage.getCcode(), AmpSdkUtil.toAmpMessage(imMessage), null, true, ampContext.getCurrentOwnerId());
                                }
                            }
                        }
                        // The listener runs only after the store, conversation and broadcast steps
                        // have been attempted.
                        if (sendListener != null) {
                            sendListener.onSuccess(sentMessage);
                        }
                        MessageSendMonitor.reportSuccess(sentMessage);
                    } catch (Exception e) {
                        // Any exception above becomes a 0000/3199 report and an onFail carrying
                        // the exception text or "unknow", and reportSuccess is skipped. An
                        // exception thrown by sendListener.onSuccess itself also lands here, so
                        // that listener then receives onFail as well.
                        e.printStackTrace();
                        MessageSendMonitor.reportFailure(sentMessage, "0000", "3199", e.getMessage() == null ? "unknow" : e.getMessage());
                        if (sendListener != null) {
                            sendListener.onFail(sentMessage, e.getMessage() == null ? "unknow" : e.getMessage());
                        }
                    }
                }
            });

        }

        /**
         * Failure handler that mirrors onSuccess. It sets status failed, updates the store and the
         * conversation, broadcasts studio messages, posts a UI event, builds an optional tip the
         * same way, and then calls sendListener.onFail with desc. Unlike onSuccess, it reports
         * nothing to MessageSendMonitor and ignores the result of the store update.
         */
        public void onFail(final String desc, final AMPMessage sentMessage, boolean isNeedTip, final String content, final String activeContent) {

            Coordinator.executeInPool(new MsgRunnable() {
                public void execute() {
                    try {
                        if (sentMessage != null) {
                            // The failed status is set on the same object the caller and the
                            // listener hold, so their copy shows it too.
                            sentMessage.setStatus(MessageStatusEx.failed.code());

                            AmpManager.getInstance(ampContext.getCurrentOwnerId()).getMsgService().updateMessage(AmpSdkUtil.toImMessageWithParam(sentMessage, true));

                            //更新会话列表
                            AmpManager.getInstance(ampContext.getCurrentOwnerId()).getConversationService().updateLastSendState(AmpSdkUtil.toImMessage(sentMessage));

                            String messageTypeCode = AmpSdkUtil.getMessageTypeCode(sentMessage.getCcode());
                            if (MessageType.studio.code().equals(messageTypeCode)) {
                                //服务窗广播消息状态
                                AmpBroadcastHelper.sendMessageBroadcast(AmpManager.getParamsProvider().getContext(), sentMessage.getCcode(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue(), sentMessage);
                            }
                            //更新会话列表
                            AmpEventPostHelper.postMsgUpdate(sentMessage, ampContext.getCurrentOwnerId());
                            if (isNeedTip) {
                                // 根据消息类型判断是否是服务窗来决定如何builder系统消息的ImMessage
                                JSONObject jsonObj = new JSONObject();
                                jsonObj.put("content", content);
                                jsonObj.put("activeContent", activeContent);
                                ImMessage imMessage = new ImMessage();
                                imMessage.setDirection(MessageDirection.receive.code());
                                long currentServerTime = AmpTimeStampManager.getInstance().getCurrentTimeStamp();
                                imMessage.setSendTime(currentServerTime);
                                imMessage.setCcode(sentMessage.getCcode());
                                imMessage.setSenderId(sentMessage.getSenderId());
                                imMessage.setOwnerId(sentMessage.getSenderId() + "");
                                imMessage.setContent(jsonObj.toJSONString());
                                imMessage.setType(sentMessage.getType());
                                imMessage.setContentType(MessageContentType.system.code());
                                imMessage.setSyncId(0L);
                                String code = sentMessage.getCcode() + "_" + AmpTimeStampManager.getInstance().getCurrentTimeStamp() + "_" + AmpSdkUtil.nextRandomSuffix() + "_S";
                                imMessage.setCode(code);
                                imMessage.setStatus(MessageStatusEx.send.code());
                                if (!MessageType.studio.code().equals(messageTypeCode)) {//非服务窗
                                    if (AmpManager.getInstance(ampContext.getCurrentOwnerId()).getMsgService().insertMessage(imMessage)) {
                                        if (!MessageType.chatroom.code().equals(messageTypeCode)) {
                                            AmpManager.getInstance(ampContext.getCurrentOwnerId()).getConversationService().addMessageToConversation(imMessage, 0, null);
                                        }
                                        AmpEventPostHelper.postSystemMsgArrive(imMessage.getCcode(), AmpSdkUtil.toAmpMessage(imMessage), null, true, ampContext.getCurrentOwnerId());
                                    }
                                } else {
                                    //广播通知系统提示
                                    AmpBroadcastHelper.sendSystemBroadcast(AmpManager.getParamsProvider().getContext(), imMessage.getCcode(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue(), AmpBroadcastHelper.AmpBroadcastSystemType.MESSAGE_SYSTEM_TIPS, AmpSdkUtil.toAmpMessage(imMessage));
                                    //更新会话列表
                                    AmpEventPostHelper.postSystemMsgArrive(imMessage.getCcode(), AmpSdkUtil.toAmpMessage(imMessage), null, true, ampContext.getCurrentOwnerId());

                                }
                            }
                        }
                        if (sendListener != null) {
                            sendListener.onFail(sentMessage, desc);
                        }
                    } catch (Exception e) {
                        if (sendListener != null) {
                            // The exception text is appended to desc; for example, desc "timeout"
                            // with a null exception message gives "timeout unknow".
                            sendListener.onFail(sentMessage, desc + " " + (e.getMessage() == null ? "unknow" : e.getMessage()));
                        }
                    }
                }

            });
        }
    }


    /**
     * Batch result handler. onSuccess does nothing with its arguments. onFail marks the messages
     * failed and forwards the reason, replacing a null or empty reason with "未知错误".
     */
    class MessageBatchSendOperateInterface implements InnerMsgBatchSendCallBackInterface {

        private MessageBatchSendCallBackListener batchListener;

        static {
            ReportUtil.by(-1867626615);
            ReportUtil.by(473602998);
        }

        public MessageBatchSendOperateInterface(MessageBatchSendCallBackListener batchListener) {
            this.batchListener = batchListener;
        }

        public void onSuccess(List<AMPMessage> messages, List<MtopTaobaoAmpImSendResponseData> responseDatas) {
        }

        public void onFail(List<AMPMessage> messages, String failReason) {

            // Only the in-memory objects change here; no store write is made.
            for (AMPMessage message : messages) {
                message.setStatus(MessageStatusEx.failed.code());
            }
            if (batchListener != null) {
                batchListener.onError(messages, TextUtils.isEmpty(failReason) ? "未知错误" : failReason);
            }

        }
    }

    /**
     * Base onto which uploadVideoThenSend appends the path of each uploaded video, replacing the
     * host that the uploader returned.
     */
    private static final String MEDIA_BASE_URL = "https://media.example";

    /**
     * Bound to one message for each store write. The store calls error with its own code, which is
     * mapped to a report reason under category 4000.
     */
    private class WriteDBErrorListener implements ErrorListener {
        private AMPMessage message;

        static {
            ReportUtil.by(1651601016);
            ReportUtil.by(-1587688644);
        }

        public WriteDBErrorListener(AMPMessage message) {
            this.message = message;
        }

        @Override
        public void error(int errorCode, String errorMsgDetail) {
            // 数据库写入错误码映射为上报原因码
            String reason = "4101";
            // Mapping: 6 to 4103, 5 to 4104, 2 to 4105, 3 to 4106 and 4 to 4107. Any other code,
            // such as 1 or 7, keeps 4101, the same reason the builders use when addMessage returns
            // false.
            switch (errorCode) {
                case 6:
                    reason = "4103";
                    break;
                case 5:
                    reason = "4104";
                    break;
                case 2:
                    reason = "4105";
                    break;
                case 3:
                    reason = "4106";
                    break;
                case 4:
                    reason = "4107";
                    break;
                default:
                    break;
            }
            MessageSendMonitor.reportFailure(message, "4000", reason, errorMsgDetail);
        }
    }

    /**
     * Result contract for a single send, implemented here by MessageSendOperateInterface.
     * isNeedTip asks the handler to add a system tip built from content and activeContent.
     */
    public interface InnerMsgSendCallBackInterface {
        void onSuccess(AMPMessage sentMessage, boolean isNeedTip, String content, String activeContent);

        void onFail(String desc, AMPMessage sentMessage, boolean isNeedTip, String content, String activeContent);
    }

    /**
     * Batch counterpart of the single-send contract, implemented here by
     * MessageBatchSendOperateInterface.
     */
    public interface InnerMsgBatchSendCallBackInterface {
        void onSuccess(List<AMPMessage> sentMessages, List<MtopTaobaoAmpImSendResponseData> responseDatas);

        void onFail(List<AMPMessage> sentMessages, String failReason);
    }
}
