/*
 * Sends chat messages of several kinds (text, card, system, audio, image, video and file) through
 * a PaaS message SDK, then reports each outcome to the caller's MessageSendCallback and to
 * business and monitor tracking. Files take a two-stage path. A local placeholder is stored and
 * registered in OssMessageSendingPool, the file is uploaded through ImCloudFileInterface, and when
 * the upload finishes the placeholder is deleted and a card message built from the upload result
 * is sent in its place. Loading, searching, deleting, recalling, re-edit checks and read marks are
 * thin calls over the same MessageService. Change listeners are grouped by conversation in one
 * map, and a single SDK event listener patches the loaded message lists and passes each SDK event
 * on to them; it is registered when the first listener arrives and removed when the last one
 * leaves.
 */
package android.alibaba.im.common.message;

import android.alibaba.im.common.DeletedMsgHolder;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.cloud.ImCloudFileInterface;
import android.alibaba.im.common.cloud.SendCallback;
import android.alibaba.im.common.cloud.SendCloudResult;
import android.alibaba.im.common.message.utils.MessageOssFileStateBroadcast;
import com.alibaba.im.common.message.utils.MessageOssFileUploadTrack;
import android.alibaba.im.common.message.utils.OssMessageSendingPool;
import android.alibaba.im.common.model.cloud.MediaInfo;
import android.alibaba.im.common.model.media.MediaCompress;
import android.alibaba.im.common.model.translate.TranslateMessageExtra;
import android.alibaba.im.common.paas.PaasFacadeUtil;
import android.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.im.common.utils.HermesUtils;
import android.alibaba.im.common.utils.ImInputUtils;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.ImContextPaas;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.MessageAnchor;
import android.alibaba.openatm.openim.factory.PaasMessageUtils;
import android.alibaba.openatm.openim.model.PaasImMessage;
import android.alibaba.openatm.service.MessageService;
import android.alibaba.openatm.util.ImChannelHelper;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.NirvanaFileUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.MessageEventListenerWithDataCompose;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImMessageServicePaaS implements ImMessageService {

    /**
     * Log tag shared by this service and its inner SDK event listener; it is only used for ImLog
     * output guarded by ImLog.debug().
     */
    private static final String TAG = "PaaSMessageService";

    /**
     * PaaS context resolved once from the engine key. It supplies the message factory, the SDK
     * facade, user lookup and the login state that the failure tracking reads.
     */
    private final ImContextPaas mImContext;
    /**
     * Taken from mImContext at construction and used for most sends, loads and lookups, while a
     * few paths call mImContext.getMessageService() again directly.
     */
    private final MessageService mMessageService;
    /**
     * Held weakly so this service does not keep a caller's Context alive. getContext yields null
     * until setContext is called or after the Context is collected.
     */
    private WeakReference<Context> mContextRef;

    // conversation listener
    private MyMessageEventListener mMyMessageEventListener;
    /**
     * Maps a conversation id to its listeners. Whether this map is empty decides when the SDK
     * listener is added or removed, and every SDK callback returns early while it is empty.
     */
    private final Map<String, List<MessageChangeListener>> mMessageUpdateListenerMap = new HashMap<>();

    /**
     * Page passed with every business click event sent by the tracking helpers; it stays null
     * until setPageInfo is called.
     */
    private PageTrackInfo mPageInfo;

    /**
     * Only resolves the PaaS context and its message service; Context and page info must be set
     * separately through their setters.
     */
    ImMessageServicePaaS(ImEngine imEngine) {
        mImContext = ImContextFactory.getInstance().withPaas(imEngine.getKey());
        mMessageService = mImContext.getMessageService();
    }

    /**
     * Validates the target before anything else, supplies a default ImMsgInfo when none is given
     * so tracking always has one, and tags the send as "text" before the message is built.
     */
    @Override
    public void sendText(String text, ImTarget imTarget, ImMsgInfo imMsgInfo, MessageSendCallback callback) {
        imTarget.checkValid();

        if (null == imMsgInfo) {
            imMsgInfo = HermesAtmUtils.buildImMsgInfo();
        }
        imMsgInfo.setTrackType("text");
        doSendTextMessage(text, imTarget, imMsgInfo, callback);
    }

    /**
     * Supplies a default ImMsgInfo and the "card" track type, then hands the card URL to
     * sendCardMessage, which parses its query string.
     */
    @Override
    public void sendCard(String text, ImTarget imTarget, ImMsgInfo imMsgInfo, MessageSendCallback callback) {
        if (null == imMsgInfo) {
            imMsgInfo = HermesAtmUtils.buildImMsgInfo();
        }
        imMsgInfo.setTrackType("card");
        sendCardMessage(text, imTarget, imMsgInfo, callback);
    }

    /**
     * Routes a media asset by kind. Audio goes straight to doSendAudio before any mime handling.
     * Files take the placeholder-and-upload path, and images and videos are compressed or
     * thumbnailed and sent as media messages.
     */
    @Override
    public void sendAssets(final MediaAsset asset, final boolean sendOriginal, final ImTarget target, ImMsgInfo msgInfo, final MessageSendCallback sendCallback) {
        if (msgInfo == null) {
            msgInfo = HermesAtmUtils.buildImMsgInfo();
        }

        if (asset.isAudio()) {
            doSendAudio(asset, target, msgInfo, sendCallback);
            return;
        }

        // A mime type is filled in only when none is set. The extension of the origin path is
        // used, but if it is null or contains a slash, videos fall back to "mp4", images to "png"
        // and anything else to an empty string.
        if (TextUtils.isEmpty(asset.getMimeType())) {
            String extName = NirvanaFileUtil.getExtName(asset.getOriginPath());
            if (extName == null || extName.contains("/")) {
                if (asset.isVideo()) {
                    extName = "mp4";
                } else if (asset.isImage()) {
                    extName = "png";
                } else {
                    extName = "";
                }
            }
            asset.setMimeType(extName);
        }

        // Channel 1 is written to both the asset and msgInfo before branching, so every non-audio
        // send from here is tracked with channel 1.
        asset.setChannelType(1);
        msgInfo.setChannel(1);
        if (asset.isFile()) {
            doSendFileByOss(asset, target, msgInfo, sendCallback);
        } else {
            doSendImageVideoByOss(asset, sendOriginal, target, msgInfo, sendCallback);
        }
    }

    /**
     * Chooses the track type before delegating, so the later success or failure tracking reports
     * "videoCard" or "imageCard".
     */
    private void doSendImageVideoByOss(final MediaAsset asset, boolean sendOriginal, final ImTarget target, final ImMsgInfo msgInfo, final MessageSendCallback sendCallback) {
        if (asset.isVideo()) {
            msgInfo.setTrackType("videoCard");
            doSendVideoByOss(asset, target, msgInfo, sendCallback);
        } else {
            msgInfo.setTrackType("imageCard");
            doSendImageByOss(asset, sendOriginal, target, msgInfo, sendCallback);
        }
    }

    /**
     * First stage of a file send. The extra map lets the placeholder show the file's icon
     * resource, name, formatted size and local path before any upload starts.
     */
    private void doSendFileByOss(final MediaAsset asset, final ImTarget target, final ImMsgInfo msgInfo, final MessageSendCallback sendCallback) {
        msgInfo.setTrackType("file");
        Map<String, String> extra = new HashMap<>();
        extra.put("local_file_msg", "1");
        extra.put("local_file_icon_res", String.valueOf(asset.getIconRes()));
        extra.put("local_file_name", asset.getFileName());
        extra.put("local_file_format_size", asset.getFormatSize());
        extra.put("local_file_path", asset.getFilePath());

        // The placeholder is a local file message in the target conversation; it is later deleted
        // and replaced by the card message sent after upload.
        final ImMessage ossLocalMsg = mImContext.getMessageFactory().createLocalFileMessage(getSelf(), target.conversationId, asset.getFileName(), extra);

        // Storing the placeholder must succeed before the upload starts, so the upload progress
        // and the final card always have a stored message to refer to.
        mMessageService.sendLocalMessage(ossLocalMsg, new ImCallback() {
            @Override
            public void onSuccess(Object data) {
                // The placeholder is registered in the sending pool before the first cancel check.
                // The same check is repeated in onFinish, after the upload.
                OssMessageSendingPool.getPool().addOssLocalMsgSending(ossLocalMsg);
                if (checkSendMediaCancel(ossLocalMsg, sendCallback)) return;

                // The mime type filled in by sendAssets is passed on, so the upload uses the same
                // fallback extension.
                sendFileMsgByOss(target, asset, ossLocalMsg, asset.getMimeType(), msgInfo, sendCallback);
            }

            @Override
            public void onError(Throwable e, String info) {
                // If storing the placeholder fails, nothing is uploaded and the send callback gets
                // an error.
                OssMessageSendingPool.getPool().removeOssLocalMsgSending(ossLocalMsg);
                if (sendCallback != null) {
                    sendCallback.onSendMsgError(ossLocalMsg, e, info);
                }
            }
        });
    }

    /**
     * Compresses the image first; the message is only created and sent inside the compression
     * callback, and the original flag decides whether an uncompressed copy is kept.
     */
    private void doSendImageByOss(final MediaAsset asset, boolean sendOriginal, final ImTarget target, final ImMsgInfo msgInfo, final MessageSendCallback sendCallback) {
        ImInputUtils.compressImage(new File(asset.getOriginPath()), asset.isDeleteAfterSend(), sendOriginal, new ImInputUtils.MediaCompressCallback() {
            @Override
            public void onCompressed(MediaCompress mediaCompress) {
                // When compression yields no file path, the preview path is used, and failing that
                // the untouched origin path, so the message always has a file to point at.
                if (TextUtils.isEmpty(mediaCompress.filePath)) {
                    if (!TextUtils.isEmpty(mediaCompress.previewPath)) {
                        mediaCompress.filePath = mediaCompress.previewPath;
                    } else {
                        mediaCompress.filePath = asset.getOriginPath();
                    }
                }

                final ImMessage imMessage = mImContext.getMessageFactory().createImageMessage(getSelf(), target.conversationId,
                        mediaCompress.filePath, mediaCompress.previewPath,
                        mediaCompress.width, mediaCompress.height, mediaCompress.size, asset.getMimeType());
                // Sets the sender and target user on the underlying SDK send model before the
                // message goes to MessageService.
                PaasFacadeUtil.setMessageTargetUser(((PaasImMessage)imMessage).getSendMessageModel(),getSelf(), target);

                // The timer starts after compression, so the tracked time covers only the SDK send
                // and not the compression.
                final long start = SystemClock.elapsedRealtime();
                // Sent straight through mMessageService rather than doSendMessage, so the send
                // status, translation source and chat mark that doSendMessage sets are not applied
                // on this path.
                mMessageService.sendMessage(imMessage, new ImCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        long diffTime = SystemClock.elapsedRealtime() - start;
                        sendCallback.onSendMsgSuccess(imMessage);
                        trackSentSuccess(msgInfo, imMessage, target.longLoginId, diffTime);
                    }

                    @Override
                    public void onError(Throwable e, String info) {
                        long diffTime = SystemClock.elapsedRealtime() - start;
                        sendCallback.onSendMsgError(imMessage, e, info);
                        trackSentFail(msgInfo, imMessage, target.longLoginId, diffTime, info);
                    }
                });
            }
        });
    }

    /**
     * Sends a video as a media message. A thumbnail is created first, and the video itself is
     * referenced by its origin path without compression.
     */
    private void doSendVideoByOss(final MediaAsset asset, final ImTarget target, final ImMsgInfo msgInfo, final MessageSendCallback sendCallback) {
        File file = new File(asset.getOriginPath());
        // A missing file is reported at once with a null message, because no message has been
        // created yet, and no thumbnail work is started.
        if (!file.exists()) {
            if (sendCallback != null) {
                sendCallback.onSendMsgError(null, new IllegalStateException("File is not exists"), "File is not exists");
            }
            return;
        }

        ImInputUtils.createVideoThumbnailPath(file, new ImInputUtils.VideoCallback() {
            @Override
            public void onCreateThumbnailPath(String thumbnailPath) {
                // Width, height and duration are passed as zero; only the asset's file size is
                // real.
                final ImMessage imMessage = mImContext.getMessageFactory().createVideoMessage(getSelf(), target.conversationId,
                        thumbnailPath, asset.getOriginPath(), 0, 0, 0L,
                        asset.getFileSize(), 1);
                PaasFacadeUtil.setMessageTargetUser(((PaasImMessage)imMessage).getSendMessageModel(),getSelf(), target);

                // As for images, the timer starts only once the thumbnail exists, so diffTime
                // measures the SDK send alone.
                final long start = SystemClock.elapsedRealtime();
                mMessageService.sendMessage(imMessage, new ImCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        long diffTime = SystemClock.elapsedRealtime() - start;
                        sendCallback.onSendMsgSuccess(imMessage);
                        trackSentSuccess(msgInfo, imMessage, target.longLoginId, diffTime);
                    }

                    @Override
                    public void onError(Throwable e, String info) {
                        long diffTime = SystemClock.elapsedRealtime() - start;
                        sendCallback.onSendMsgError(imMessage, e, info);
                        trackSentFail(msgInfo, imMessage, target.longLoginId, diffTime, info);
                    }
                });
            }
        });
    }

    /**
     * Second stage of a file send. It uploads the file, reports progress against the placeholder,
     * and once results arrive deletes the placeholder and sends a card message built from the
     * first upload result.
     */
    private void sendFileMsgByOss(final ImTarget target, final MediaAsset asset, final ImMessage ossLocalMsg, String mimeType, final ImMsgInfo msgInfo, final MessageSendCallback sendCallback) {
        final String trackType = msgInfo.getTrackType();
        String fromLoginId = MemberInterface.getInstance().getCurrentAccountLoginId();
        // The uploaded file is addressed from the current account to target.loginId, while the
        // tracking below uses target.longLoginId. The localFile(true) flag is only set on this
        // path, not in uploadToOss.
        MediaInfo.Builder builder = new MediaInfo.Builder(asset.getFilePath(), mimeType, fromLoginId, target.loginId).trackType(trackType).localFile(true);
        MediaInfo mediaInfo = builder.build();

        ImCloudFileInterface.getInstance().sendMedia(getContext(), mediaInfo, new SendCallback() {
            @Override
            public void onReady() {
                // Upload start tracking is tagged "paas" and carries the asset's file size.
                MessageOssFileUploadTrack.onMsgStartUpload(trackType, asset.getFileSize(), "paas");
            }

            @Override
            public void onProgress(int process) {
                // Progress is broadcast under the placeholder's id and client id, since the card
                // message does not exist yet. The caller's callback also receives the placeholder.
                MessageOssFileStateBroadcast.sendMsgStateChangeBroadcast(ossLocalMsg.getId(), ossLocalMsg.getClientId(),
                        process, asset.getFileSize(), 0L);

                if (null != sendCallback) {
                    sendCallback.onProgress(ossLocalMsg, process);
                }
            }

            @Override
            public void onFinish(List<SendCloudResult> cloudResults) {
                // Checked again after the upload, so a cancel issued while uploading stops the
                // card from being sent even though the file is already uploaded.
                if (checkSendMediaCancel(ossLocalMsg, sendCallback)) return;

                if (null != cloudResults && !cloudResults.isEmpty()) {
                    // The placeholder is deleted before the card is built; every step that follows
                    // runs only once the deletion has succeeded.
                    mImContext.getMessageService().deleteMessage(ossLocalMsg, new ImCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            OssMessageSendingPool.getPool().removeOssLocalMsgSending(ossLocalMsg);
                            // The placeholder is pushed to DeletedMsgHolder, just as deleteMessage
                            // does, and an end-of-state broadcast is sent for its ids.
                            DeletedMsgHolder.getInstance().pushMsg(ossLocalMsg);
                            MessageOssFileStateBroadcast.sendMsgStateOverBroadcast(ossLocalMsg.getId(), ossLocalMsg.getClientId());

                            // When msgInfo already holds an extra map, the two local keys are
                            // written into that same map, so the caller's ImMsgInfo sees them
                            // afterwards.
                            Map<String, String> extra = msgInfo.getExtra();
                            if (extra == null) {
                                extra = new HashMap<>();
                            }

                            extra.put("localFakeVideoPath", asset.getFilePath());
                            // The icon resource id is stored as its decimal string under this key.
                            extra.put("localFakeImgPath", String.valueOf(asset.getIconRes()));

                            // Only the first upload result is used. Its fileCardUrl becomes the
                            // card text, and its card type comes from the result, not from the
                            // URL.
                            SendCloudResult cloudResult = cloudResults.get(0);
                            String fileCardUrl = cloudResult.fileCardUrl;
                            int cardType = cloudResult.getCardType();
                            Map<String, String> param = new HashMap<>();
                            try {
                                Uri uri = Uri.parse(fileCardUrl);
                                Set<String> set = uri.getQueryParameterNames();
                                for (String key : set) {
                                    if (!"type".equals(key) && !"from".equals(key) && !"to".equals(key) && !"sign".equals(key)) {
                                        param.put(key, uri.getQueryParameter(key));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            final ImMessage message = mImContext.getMessageFactory().createCardMessage(getSelf(), target.conversationId, fileCardUrl,
                                    cardType, param, extra);
                            final long start = SystemClock.elapsedRealtime();
                            // Goes through doSendMessage, so the card's send status is set before
                            // the caller's callback sees the result.
                            doSendMessage(message, new ImCallback() {

                                @Override
                                public void onProgress(int position) {
                                    if (sendCallback != null) {
                                        sendCallback.onProgress(message, position);
                                    }
                                }

                                @Override
                                public void onSuccess(Object data) {
                                    long diffTime = SystemClock.elapsedRealtime() - start;
                                    if (sendCallback != null) {
                                        sendCallback.onSendMsgSuccess(message);
                                    }
                                    trackSentSuccess(msgInfo, message, target.longLoginId, diffTime);
                                    // Besides the "Sent" tracking, the result is reported as
                                    // MsgSentSuccess with the message id and channel; the failure
                                    // branch below reports errMsg in place of the id.
                                    BusinessTrackInterface.getInstance().onClickEvent(mPageInfo, "MsgSentSuccess", new TrackMap("msgType", trackType)
                                            .addMap("imChannel", "paas")
                                            .addMap("messageId", message.getId())
                                            .addMap("channel", msgInfo.getChannel()));
                                }

                                @Override
                                public void onError(Throwable e, String info) {
                                    long diffTime = SystemClock.elapsedRealtime() - start;
                                    if (sendCallback != null) {
                                        sendCallback.onSendMsgError(message, e, info);
                                    }
                                    trackSentFail(msgInfo, message, target.longLoginId, diffTime, info);
                                    BusinessTrackInterface.getInstance().onClickEvent(mPageInfo, "MsgSentFailed",
                                            new TrackMap("msgType", trackType)
                                                    .addMap("imChannel", "paas")
                                                    .addMap("errMsg", info)
                                                    .addMap("channel", msgInfo.getChannel()));
                                }
                            });

                            // The monitor event is sent once the card send is queued, before its
                            // result arrives.
                            monitorTrackSendChat(msgInfo.getTrackType(), message);
                        }

                        @Override
                        public void onError(Throwable e, String info) {
                            // A failed placeholder deletion drops the placeholder from the pool
                            // and is reported with the same "Send Cancel" error and "-1000" code
                            // used for a cancel.
                            OssMessageSendingPool.getPool().removeOssLocalMsgSending(ossLocalMsg);
                            if (sendCallback != null) {
                                sendCallback.onSendMsgError(ossLocalMsg, new Throwable("Send Cancel"), "-1000");
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // An upload error is reported to the caller in the same form as a cancel, with the
                // placeholder as the message.
                OssMessageSendingPool.getPool().removeOssLocalMsgSending(ossLocalMsg);
                if (sendCallback != null) {
                    sendCallback.onSendMsgError(ossLocalMsg, new Throwable("Send Cancel"), "-1000");
                }
            }
        });
    }

    /**
     * Falls back to a plain new ImMsgInfo instead of the HermesAtmUtils default, so no track type
     * is set unless the caller provides one.
     */
    @Override
    public void sendSystemMsg(String text, ImTarget imTarget, ImMsgInfo imMsgInfo, MessageSendCallback sendCallback) {
        if (null == imMsgInfo) {
            imMsgInfo = new ImMsgInfo();
        }
        sendSysTextMessage(text, imTarget, imMsgInfo, sendCallback);
    }

    /**
     * Resends the cached message with the given id. No tracking is done, and the caller only sees
     * progress and the final result.
     */
    @Override
    public void resendMessage(String messageId, ImTarget target, final MessageSendCallback sendCallback) {
        ImMessage imMessage = mImContext.getMessageService().getMessage(messageId, target.conversationId);
        if (imMessage == null) {
            if (sendCallback != null) {
                // An unknown id is reported with a null message, throwable and info, so callers
                // must tolerate all three being null.
                sendCallback.onSendMsgError(null, null, null);
            }
            return;
        }

        final ImMessage message = imMessage;
        doSendMessage(message, new ImCallback() {

            @Override
            public void onProgress(int position) {
                if (sendCallback != null) {
                    sendCallback.onProgress(message, position);
                }
            }

            @Override
            public void onSuccess(Object data) {
                if (sendCallback != null) {
                    sendCallback.onSendMsgSuccess(message);
                }
            }

            @Override
            public void onError(Throwable e, String info) {
                if (sendCallback != null) {
                    sendCallback.onSendMsgError(message, e, info);
                }
            }
        });
    }

    /**
     * Cancelling only removes the message from OssMessageSendingPool. The file path consults that
     * pool through checkSendMediaCancel both before and after the upload.
     */
    @Override
    public void cancelSendMessage(ImMessage message) {
        OssMessageSendingPool.getPool().removeOssLocalMsgSending(message);
    }

    /**
     * Resolves the id from the target's conversation cache and forwards whatever that lookup
     * returns.
     */
    @Override
    public void forwardMessage(String messageId, ImTarget target, MessageSendCallback callback) {
        ImMessage message = mImContext.getMessageService().getMessage(messageId, target.conversationId);
        forwardMessage(message, target, callback);
    }

    /**
     * The caller's callback receives the original message, not anything the SDK returns in data.
     */
    @Override
    public void forwardMessage(ImMessage imMessage, ImTarget target, final MessageSendCallback callback) {
        mImContext.getMessageService().forwardMessage(imMessage, target, new ImCallback() {
            @Override
            public void onSuccess(Object data) {
                if (callback != null) {
                    callback.onSendMsgSuccess(imMessage);
                }
            }

            @Override
            public void onError(Throwable e, String info) {
                if (callback != null) {
                    callback.onSendMsgError(imMessage, e, info);
                }
            }
        });
    }

    /**
     * Builds a text message with the scene extra added. When a translation trace id is present,
     * the message also carries a JSON "inputTranslateInfo" entry and the caller's local extra.
     */
    private void doSendTextMessage(String message, ImTarget target, ImMsgInfo msgInfo, final MessageSendCallback sendCallback) {
        Map<String, String> extra = HermesAtmUtils.addMsgSceneExtra(msgInfo.getExtra(), msgInfo);
        final ImMessage imMessage;
        // Without a trace id the plain factory method is used, and the message is marked local
        // when msgInfo says so.
        if (TextUtils.isEmpty(msgInfo.getTraceId())) {
            imMessage = mImContext.getMessageFactory().createTextMessage(getSelf(), target.conversationId, message, extra);
            imMessage.setLocalMsg(msgInfo.isLocal());
        } else {
            String inputTranslateInfo = null;
            try {
                // If serializing the translate info throws, the error is printed and the key is
                // still added with a null value.
                inputTranslateInfo = JsonMapper.getJsonString(new TranslateMessageExtra(msgInfo.getTraceId(), msgInfo.isSourceEdited()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            Map<String, String> translateExtra;
            // A null extra becomes an immutable one-entry map. Otherwise the extra is copied
            // before the key is added, so the map returned by addMsgSceneExtra is left unchanged.
            if (extra == null) {
                translateExtra = Collections.singletonMap("inputTranslateInfo", inputTranslateInfo);
            } else {
                translateExtra = new HashMap<>(extra);
                translateExtra.put("inputTranslateInfo", inputTranslateInfo);
            }
            imMessage = mImContext.getMessageFactory().createTextMessage(getSelf(), target.conversationId, message, translateExtra, msgInfo.getLocalExtra());
        }
        // Unlike audio, the monitor event is sent before the send starts; local messages are
        // skipped inside monitorTrackSendChat.
        monitorTrackSendChat(msgInfo.getTrackType(), imMessage);

        final long start = SystemClock.elapsedRealtime();
        doSendMessage(imMessage, new ImCallback() {

            @Override
            public void onProgress(int position) {
                if (sendCallback != null) {
                    sendCallback.onProgress(imMessage, position);
                }
            }

            @Override
            public void onSuccess(Object data) {
                long diffTime = SystemClock.elapsedRealtime() - start;
                if (sendCallback != null) {
                    sendCallback.onSendMsgSuccess(imMessage);
                }
                trackSentSuccess(msgInfo, imMessage, target.longLoginId, diffTime);
                // Text results are reported to business tracking without a message id or channel,
                // unlike the file card path.
                BusinessTrackInterface.getInstance().onClickEvent(mPageInfo, "MsgSentSuccess",
                        new TrackMap("msgType", msgInfo.getTrackType())
                                .addMap("imChannel", "paas"));
            }

            @Override
            public void onError(Throwable e, String info) {
                long diffTime = SystemClock.elapsedRealtime() - start;
                if (sendCallback != null) {
                    sendCallback.onSendMsgError(imMessage, e, info);
                }
                trackSentFail(msgInfo, imMessage, target.longLoginId, diffTime, info);
                BusinessTrackInterface.getInstance().onClickEvent(mPageInfo, "MsgSentFailed",
                        new TrackMap("msgType", msgInfo.getTrackType())
                                .addMap("imChannel", "paas")
                                .addMap("errMsg", info));
            }
        });
    }

    /**
     * Sends the card URL itself as the card text. Its card type and params are parsed from the
     * URL's query string.
     */
    private void sendCardMessage(String text, ImTarget target, ImMsgInfo msgInfo, final MessageSendCallback sendCallback) {
        Map<String, String> extra = HermesAtmUtils.addMsgSceneExtra(msgInfo.getExtra(), msgInfo);
        Map<String, String> param = new HashMap<>();
        int cardType = 0;
        try {
            Uri uri = Uri.parse(text);
            cardType = Integer.parseInt(uri.getQueryParameter("type"));
            Set<String> set = uri.getQueryParameterNames();
            for (String key : set) {
                if (!"type".equals(key) && !"from".equals(key) && !"to".equals(key) && !"sign".equals(key)) {
                    param.put(key, uri.getQueryParameter(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final ImMessage imMessage = mImContext.getMessageFactory().createCardMessage(getSelf(), target.conversationId, text, cardType, param,
                extra);
        // Marked local before sending, so both monitorTrackSendChat and trackSent skip it when
        // msgInfo says it is local.
        imMessage.setLocalMsg(msgInfo.isLocal());

        monitorTrackSendChat(msgInfo.getTrackType(), imMessage);
        final long start = SystemClock.elapsedRealtime();
        doSendMessage(imMessage, new ImCallback() {

            @Override
            public void onProgress(int position) {
                if (sendCallback != null) {
                    sendCallback.onProgress(imMessage, position);
                }
            }

            @Override
            public void onSuccess(Object data) {
                long diffTime = SystemClock.elapsedRealtime() - start;
                if (sendCallback != null) {
                    sendCallback.onSendMsgSuccess(imMessage);
                }
                trackSentSuccess(msgInfo, imMessage, target.longLoginId, diffTime);
                BusinessTrackInterface.getInstance().onClickEvent(mPageInfo, "MsgSentSuccess",
                        new TrackMap("msgType", msgInfo.getTrackType()).addMap("imChannel", "paas"));
            }

            @Override
            public void onError(Throwable e, String info) {
                long diffTime = SystemClock.elapsedRealtime() - start;
                if (sendCallback != null) {
                    sendCallback.onSendMsgError(imMessage, e, info);
                }
                trackSentFail(msgInfo, imMessage, target.longLoginId, diffTime, info);
                BusinessTrackInterface.getInstance().onClickEvent(mPageInfo, "MsgSentFailed",
                        new TrackMap("msgType", msgInfo.getTrackType())
                                .addMap("imChannel", "paas")
                                .addMap("errMsg", info));
            }
        });
    }

    /**
     * Builds a system text message with the scene extra and sends it through the common
     * doSendMessage wrapper, tracked like text and card sends.
     */
    private void sendSysTextMessage(String text, ImTarget target, ImMsgInfo msgInfo, final MessageSendCallback sendCallback) {
        Map<String, String> extra = HermesAtmUtils.addMsgSceneExtra(msgInfo.getExtra(), msgInfo);
        final ImMessage imMessage = mImContext.getMessageFactory().createSystemTextMessage(getSelf(), target.conversationId, text, extra);
        imMessage.setLocalMsg(msgInfo.isLocal());

        monitorTrackSendChat(msgInfo.getTrackType(), imMessage);

        final long start = SystemClock.elapsedRealtime();
        doSendMessage(imMessage, new ImCallback() {

            @Override
            public void onProgress(int position) {
                if (sendCallback != null) {
                    sendCallback.onProgress(imMessage, position);
                }
            }

            @Override
            public void onSuccess(Object data) {
                long diffTime = SystemClock.elapsedRealtime() - start;
                if (sendCallback != null) {
                    sendCallback.onSendMsgSuccess(imMessage);
                }
                trackSentSuccess(msgInfo, imMessage, target.longLoginId, diffTime);
                BusinessTrackInterface.getInstance().onClickEvent(mPageInfo, "MsgSentSuccess",
                        new TrackMap("msgType", msgInfo.getTrackType()).addMap("imChannel", "paas"));
            }

            @Override
            public void onError(Throwable e, String info) {
                long diffTime = SystemClock.elapsedRealtime() - start;
                if (sendCallback != null) {
                    sendCallback.onSendMsgError(imMessage, e, info);
                }
                trackSentFail(msgInfo, imMessage, target.longLoginId, diffTime, info);
                BusinessTrackInterface.getInstance().onClickEvent(mPageInfo, "MsgSentFailed",
                        new TrackMap("msgType", msgInfo.getTrackType())
                                .addMap("imChannel", "paas")
                                .addMap("errMsg", info));
            }
        });
    }

    /**
     * Common send wrapper. It updates the message's send status before the caller's callback runs,
     * and it marks that a chat happened after either outcome.
     */
    private void doSendMessage(final ImMessage message, final ImCallback imCallback) {
        mMessageService.sendMessage(message, new ImCallback() {
            @Override
            public void onSuccess(Object data) {
                // The status is set first, so a callback reading message.getSendStatus() already
                // sees success or failure.
                message.setSendStatus(ImMessage.SendStatus._SEND_SUCCESS);
                // The translation source is saved only for messages that were sent successfully.
                HermesAtmUtils.saveSendMessageTranslateSource(message);
                if (imCallback != null) {
                    imCallback.onSuccess(data);
                }
                // Called after the caller's callback, on both success and failure.
                HermesAtmUtils.markHaveChat();
            }

            @Override
            public void onError(Throwable e, String info) {
                message.setSendStatus(ImMessage.SendStatus._SEND_FAILED);
                if (imCallback != null) {
                    imCallback.onError(e, info);
                }
                HermesAtmUtils.markHaveChat();
            }

            @Override
            public void onProgress(int position) {
                if (imCallback != null) {
                    imCallback.onProgress(position);
                }
            }
        });
    }

    /**
     * Sends audio in the fixed "amr" format using the caller's extra directly, without the scene
     * extra the text paths add.
     */
    private void doSendAudio(final MediaAsset audioAsset, final ImTarget imTarget, final ImMsgInfo msgInfo, final MessageSendCallback sendCallback) {
        msgInfo.setTrackType("voice");
        final ImMessage imMessage = mImContext.getMessageFactory().createAudioMessage(getSelf(), imTarget.conversationId,
                audioAsset.getFilePath(), audioAsset.getPlayTime(), audioAsset.getFileSize(), "amr", msgInfo.getExtra());

        final long start = SystemClock.elapsedRealtime();
        doSendMessage(imMessage, new ImCallback() {

            @Override
            public void onProgress(int position) {
                if (sendCallback != null) {
                    sendCallback.onProgress(imMessage, position);
                }
            }

            @Override
            public void onSuccess(Object data) {
                long diffTime = SystemClock.elapsedRealtime() - start;
                if (sendCallback != null) {
                    sendCallback.onSendMsgSuccess(imMessage);
                }
                trackSentSuccess(msgInfo, imMessage, imTarget.longLoginId, diffTime);
                BusinessTrackInterface.getInstance().onClickEvent(mPageInfo, "MsgSentSuccess",
                        new TrackMap("imChannel", "paas").addMap("msgType", "voice"));
                // For voice, the monitor event is sent only once the result is known, in both
                // branches.
                monitorTrackSendChat("voice", imMessage);
            }

            @Override
            public void onError(Throwable e, String info) {
                long diffTime = SystemClock.elapsedRealtime() - start;
                if (sendCallback != null) {
                    sendCallback.onSendMsgError(imMessage, e, null);
                }
                trackSentFail(msgInfo, imMessage, imTarget.longLoginId, diffTime, info);
                BusinessTrackInterface.getInstance().onClickEvent(mPageInfo, "MsgSentFailed",
                        new TrackMap("imChannel", "paas")
                                .addMap("msgType", "voice")
                                .addMap("errMsg", info));
                monitorTrackSendChat("voice", imMessage);
            }
        });
    }

    /**
     * Returns null when no Context was set or it has been collected. Callers such as copyMessage
     * and recallMessage check this before using it.
     */
    @Override
    public Context getContext() {
        return mContextRef != null ? mContextRef.get() : null;
    }

    @Override
    public void setContext(Context context) {
        // Replaces any previous reference; the Context is never held strongly.
        mContextRef = new WeakReference<>(context);
    }

    @Override
    public void setPageInfo(PageTrackInfo pageInfo) {
        this.mPageInfo = pageInfo;
    }

    /**
     * Loads a page of messages. Without a last message id it starts from a zero-time anchor; with
     * one, it anchors at that message and always loads in ascending order.
     */
    @Override
    public void loadMessageList(String lastMessageId, String conversationId, Conversation conversation, boolean needDesc, String handleNumber, ImCallback<ArrayList<ImMessage>> callback) {
        // With no anchor id, both the given conversation and the caller's needDesc are passed
        // through.
        if (TextUtils.isEmpty(lastMessageId)) {
            MessageAnchor anchor = new MessageAnchor(0);
            anchor.setSpecialMsgTime(0L);
            mMessageService.listMessages(conversationId, conversation, anchor, needDesc, handleNumber, callback);
        } else {
            MessageAnchor anchor = new MessageAnchor(0);
            // An id such as "m1" + "wangxingTime:" + "1700" splits into ["m1", "1700"], giving
            // PaaS id "m1" and anchor time 1700. Any other split count keeps the whole id with
            // time 0.
            final String[] split = lastMessageId.split("wangxingTime:");
            final int timeLength = 2;
            if (split.length != timeLength) {
                anchor.setSpecialMsgTime(0L);
                anchor.setPaasMsgId(lastMessageId);
            } else {
                anchor.setPaasMsgId(split[0]);
                anchor.setSpecialMsgTime(Long.parseLong(split[1]));
            }
            // When anchoring on an id, needDesc is forced to false and the conversation object is
            // passed as null.
            needDesc = false;
            mMessageService.listMessages(conversationId, null, anchor, needDesc, handleNumber, callback);
        }
    }

    /**
     * Builds an anchor of kind 1 and loads in ascending order with no conversation object.
     */
    @Override
    public void loadMoreMessages(String nextPageId, String conversationId, String handleNumber, ImCallback<ArrayList<ImMessage>> callback) {
        boolean needDesc = false;
        MessageAnchor anchor = new MessageAnchor(1);
        mMessageService.listMessages(conversationId, null, anchor, needDesc, handleNumber, callback);
    }

    @Override
    public void loadNewMessage(String oldMsgId, Conversation conversation, ImCallback<ArrayList<ImMessage>> callback) {
        mMessageService.listNewMessages(oldMsgId, conversation, callback);
    }

    @Override
    public ImMessage getMessage(String fileClientId, String conversationId) {
        return mMessageService.getMessage(fileClientId, conversationId);
    }

    @Override
    public void getMessage(String clientId, String longLoginId, String appKey, ImCallback<ImMessage> callback) {
        mMessageService.getMessage(clientId, longLoginId, appKey, callback);
    }

    /**
     * The event listener edits the list returned here in place, appending arrivals and removing
     * deletions, before passing it to listeners.
     */
    @Override
    public ArrayList<ImMessage> getAllLoadMessages(String conversationCode) {
        return mMessageService.getCurrentMessages(conversationCode);
    }

    @SuppressWarnings("SameParameterValue")
    @Override
    public void searchMessage(String searchText, String searchRole, ImCallback<ArrayList<ImMessage>> callback) {
        mMessageService.searchMessage(searchText, searchRole, callback);
    }

    /**
     * The message is looked up and pushed to DeletedMsgHolder before the delete is issued, and the
     * delete runs with no callback.
     */
    @Override
    public void deleteMessage(String imMessageId, String conversationCode) {
        ImMessage message = getMessage(imMessageId, conversationCode);
        DeletedMsgHolder.getInstance().pushMsg(message);
        mMessageService.deleteMessage(message, null);
    }

    /**
     * Registers a listener for one conversation. Empty ids and null listeners are ignored.
     */
    @Override
    public void addMessageChangedListener(String conversationId, MessageChangeListener changeListener) {
        if (!TextUtils.isEmpty(conversationId) && changeListener != null) {
            // The SDK listener is created once and reused across later registrations, so its
            // sending pool survives unregister and register cycles.
            if (null == mMyMessageEventListener) {
                if (ImLog.debug()) {
                    ImLog.dMsg(TAG, "MyMessageEventListener");
                }
                mMyMessageEventListener = new MyMessageEventListener();
            }
            // Checked before the new entry is added, so the SDK listener is added only when the
            // map goes from empty to non-empty.
            if (mMessageUpdateListenerMap.isEmpty()) {
                IDataSDKServiceFacade serviceFacade = mImContext.getPaasImCore().getServiceFacade();
                if (null != serviceFacade) {
                    if (ImLog.debug()) {
                        ImLog.dMsg(TAG, "addEventListener " + conversationId);
                    }
                    serviceFacade.getMessageService().addEventListener(mMyMessageEventListener);
                }
            }

            // Adding the same listener twice stores it twice, and it is then notified twice per
            // event.
            List<MessageChangeListener> listeners = this.mMessageUpdateListenerMap.get(conversationId);
            if (null == listeners) {
                listeners = new ArrayList<>();
            }
            listeners.add(changeListener);
            mMessageUpdateListenerMap.put(conversationId, listeners);
        }
    }

    @Override
    public void removeMessageChangedListener(String conversationId, MessageChangeListener changeListener) {
        if (!TextUtils.isEmpty(conversationId) && changeListener != null) {
            // If no listener was ever added there is nothing to remove.
            if (null == mMyMessageEventListener) {
                return;
            }
            List<MessageChangeListener> listeners = mMessageUpdateListenerMap.get(conversationId);
            if (null != listeners && listeners.size() > 0) {
                listeners.remove(changeListener);
            }
            // Empty entries are dropped so the isEmpty check below reflects only live listeners.
            if (null == listeners || listeners.isEmpty()) {
                mMessageUpdateListenerMap.remove(conversationId);
            }

            // When the last conversation loses its last listener, the SDK listener is removed but
            // kept for reuse.
            if (mMessageUpdateListenerMap.isEmpty()) {
                IDataSDKServiceFacade serviceFacade = mImContext.getPaasImCore().getServiceFacade();
                if (null != serviceFacade) {
                    if (ImLog.debug()) {
                        ImLog.dMsg(TAG, "removeEventListener " + conversationId);
                    }
                    serviceFacade.getMessageService().removeEventListener(mMyMessageEventListener);
                }
            }
        }
    }

    @Override
    public boolean isSupportRecall(String messageId, String conversationCode) {
        ImMessage imMessage = getMessage(messageId, conversationCode);
        return isSupportRecall(imMessage);
    }

    /**
     * Recall is allowed only for messages that were sent successfully, fall within the recall
     * window, and were authored by the current account.
     */
    @Override
    public boolean isSupportRecall(ImMessage message) {
        if (message == null) {
            return false;
        }
        ImMessage.SendStatus sendStatus = message.getSendStatus();
        // Failed and still-sending messages are refused before the time check.
        if (sendStatus == ImMessage.SendStatus._SEND_FAILED || sendStatus == ImMessage.SendStatus._SEND_ING) {
            return false;
        }

        // recall is only allowed within two minutes after sending
        if (System.currentTimeMillis() - message.getSendTimeInMillisecond() > 120000L) {
            return false;
        }

        ImUser myself = getSelf();
        return ImUtils.messageSentByMySelf(message, myself);
    }

    @Override
    public void recallMessage(String messageId, String conversationCode, ImCallback callback) {
        ImMessage imMessage = getMessage(messageId, conversationCode);
        recallMessage(imMessage, callback);
    }

    /**
     * Recalls through the SDK. On success in the buyer app, a one-time local hint message is added
     * to the conversation before the caller is told.
     */
    @Override
    public void recallMessage(final ImMessage message, ImCallback imCallback) {
        mMessageService.recallMessage(message, new ImCallback() {
            @Override
            public void onSuccess(Object data) {
                if (ImContextFactory.buyerApp() && getContext() != null) {
                    // The persisted flag is read once and then kept in mFirstRecallCache, so later
                    // recalls skip the preference read.
                    if (mFirstRecallCache == null) {
                        mFirstRecallCache = AppCacheSharedPreferences.getCacheBoolean(getContext(), "alibaba_first_recall", true);
                    }

                    // The hint is sent as a local system message authored by the recalled
                    // message's author, then the flag is cleared both in preferences and in
                    // memory, so it appears only once.
                    if (mFirstRecallCache) {
                        String recallHintMessage = getContext().getString(R.string.atm_recall_msg_limit);
                        ImMessage imMessage = HermesAtmUtils.createLocalSystemMessage(mImContext, message.getAuthor(), message.getConversationId(), recallHintMessage);
                        mMessageService.sendLocalMessage(imMessage, null);
                        AppCacheSharedPreferences.putCacheBoolean(getContext(), "alibaba_first_recall", false);
                        mFirstRecallCache = false;
                    }
                }
                if (imCallback != null) {
                    imCallback.onSuccess(data);
                }
            }

            @Override
            public void onError(Throwable e, String info) {
                if (imCallback != null) {
                    imCallback.onError(e, info);
                }
            }
        });
    }

    @Override
    public boolean isSupportReedit(String messageId, String conversationCode) {
        ImMessage message = getMessage(messageId, conversationCode);
        return isSupportReedit(message);
    }

    /**
     * Re-editing needs a non-empty content element, a send time within REEDIT_TIME_MILLIS, and a
     * message that is not a business card. PaaS messages must also have SDK type 101.
     */
    @Override
    public boolean isSupportReedit(ImMessage message) {
        if (message == null) {
            return false;
        }
        // Non-PaaS messages skip the type check and go straight to the content and time checks.
        if (message instanceof PaasImMessage) {
            Message sendMessage = ((PaasImMessage) message).getMessage();
            if (sendMessage == null || sendMessage.getMsgType() != 101) {
                return false;
            }
        }

        ImMessageElement messageElement = message.getMessageElement();
        // With the five-minute window, a message sent 299000 ms ago qualifies, and one sent 301000
        // ms ago does not.
        return null != messageElement && System.currentTimeMillis() - message.getSendTimeInMillisecond() <=
                REEDIT_TIME_MILLIS && !TextUtils.isEmpty(messageElement.content())
                && !BusinessCardUtil.isBusinessCard(message);
    }

    /**
     * Copies a message's text content to the clipboard. It does nothing without a live Context or
     * when the content is empty.
     */
    @Override
    public void copyMessage(String messageId, String conversationCode) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        ImMessage message = getMessage(messageId, conversationCode);
        if (message != null && message.getMessageElement() != null) {
            String messageContent = message.getMessageElement().content();
            if (!TextUtils.isEmpty(messageContent)) {
                HermesUtils.copyText(context, messageContent);
            }
        }
    }

    /**
     * Marks one cached message as read; if the id is not found, no SDK call is made and the
     * callback is not invoked.
     */
    @Override
    public void markMessageRead(String conversationCode, String imMessageId, ImCallback callback) {
        ImMessage message = getMessage(imMessageId, conversationCode);
        if (null != message) {
            mMessageService.setMessageReaded(conversationCode, message, callback);
        }
    }

    /**
     * Ids that resolve to no cached message are skipped, and the rest are marked read in a single
     * SDK call. A null id list does nothing.
     */
    @Override
    public void markMessageRead(String conversationCode, List<String> imMessageIds, ImCallback callback) {
        if (null != imMessageIds) {
            List<ImMessage> messages = new ArrayList<>();
            for (String messageId : imMessageIds) {
                ImMessage imMessage = getMessage(messageId, conversationCode);
                if (null != imMessage) {
                    messages.add(imMessage);
                }
            }
            mMessageService.setMessageReaded(conversationCode, messages, callback);
        }
    }

    @Override
    public void markAllReaded() {
        mMessageService.markAllReaded();
    }

    /**
     * Compresses and uploads an image or video without creating any chat message, and relays all
     * upload events to the caller's SendCallback.
     */
    @Override
    public void uploadMediaOss(final MediaAsset asset, boolean sendOriginal, final String toId, ImMsgInfo msgInfo, final SendCallback sendCallback) {
        if (msgInfo == null) {
            msgInfo = new ImMsgInfo();
        }

        // Uses the same mime fallback as sendAssets: the path's extension, else "mp4" for video,
        // "png" for images, or an empty string.
        if (TextUtils.isEmpty(asset.getMimeType())) {
            String extName = NirvanaFileUtil.getExtName(asset.getOriginPath());
            if (extName == null || extName.contains("/")) {
                if (asset.isVideo()) {
                    extName = "mp4";
                } else if (asset.isImage()) {
                    extName = "png";
                } else {
                    extName = "";
                }
            }
            asset.setMimeType(extName);
        }

        asset.setChannelType(1);
        msgInfo.setChannel(1);
        // A final copy is needed because msgInfo is reassigned above and the compression callbacks
        // capture it.
        final ImMsgInfo finalMsgInfo = msgInfo;
        // Videos are compressed as mp4 and images with the same compressor as image messages; each
        // sets its own track type first.
        if (asset.isVideo()) {
            msgInfo.setTrackType("videoCard");
            ImInputUtils.compressMp4(new File(asset.getOriginPath()), new ImInputUtils.MediaCompressCallback() {
                @Override
                public void onCompressed(MediaCompress mediaCompress) {
                    // The compressed path is uploaded as is, without the preview or origin
                    // fallback that doSendImageByOss applies.
                    uploadToOss(finalMsgInfo, toId, mediaCompress.filePath, asset.getMimeType(), sendCallback);
                }

                @Override
                public void onCompressing(float progress) {

                }
            });
        } else {
            msgInfo.setTrackType("imageCard");
            ImInputUtils.compressImage(new File(asset.getOriginPath()), asset.isDeleteAfterSend(), sendOriginal, new ImInputUtils.MediaCompressCallback() {
                @Override
                public void onCompressed(MediaCompress mediaCompress) {
                    uploadToOss(finalMsgInfo, toId, mediaCompress.filePath, asset.getMimeType(), sendCallback);
                }
            });
        }
    }

    /**
     * Uploads a file for the current account to toId and passes every upload event through to the
     * caller unchanged, each guarded against a null callback.
     */
    private void uploadToOss(final ImMsgInfo msgInfo, final String toId, final String filePath, final String mimeType, final SendCallback sendCallback) {
        String trackType = msgInfo.getTrackType();
        String fromLoginId = MemberInterface.getInstance().getCurrentAccountLoginId();
        MediaInfo.Builder builder = new MediaInfo.Builder(filePath, mimeType, fromLoginId, toId).trackType(trackType);
        MediaInfo mediaInfo = builder.build();

        ImCloudFileInterface.getInstance().sendMedia(getContext(), mediaInfo, new SendCallback() {
            @Override
            public void onReady() {
                if (null != sendCallback) {
                    sendCallback.onReady();
                }
            }

            @Override
            public void onProgress(int process) {
                if (null != sendCallback) {
                    sendCallback.onProgress(process);
                }
            }

            @Override
            public void onFinish(List<SendCloudResult> cloudResults) {
                if (null != sendCallback) {
                    sendCallback.onFinish(cloudResults);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (null != sendCallback) {
                    sendCallback.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Returns true and reports a "Send Cancel" error with code "-1000" when the pool marks the
     * message's client id as cancelled; otherwise it reports nothing.
     */
    private boolean checkSendMediaCancel(ImMessage message, MessageSendCallback sendCallback) {
        if (OssMessageSendingPool.getPool().checkPaasSendMediaCancel(message.getClientId())) {
            if (sendCallback != null) {
                sendCallback.onSendMsgError(message, new Throwable("Send Cancel"), "-1000");
            }
            return true;
        }

        return false;
    }

    /**
     * Receives SDK message events while any conversation listener is registered. It patches the
     * loaded message list of each registered conversation, then notifies that conversation's
     * listeners.
     */
    private class MyMessageEventListener implements MessageEventListenerWithDataCompose {
        /**
         * Tracks messages this listener has seen being sent, keyed by client id, so later progress
         * and status events update the same ImMessage object.
         */
        private final LocalMessageSendingPool mSendingPool = new LocalMessageSendingPool();
        /**
         * Serializes onMessageSend; the other callbacks run without this lock.
         */
        private final Object mSendLocker = new Object();

        /**
         * Only logs the batch size; updates do not reach the conversation listeners.
         */
        @Override
        public void onMessageUpdate(List<NtfMessageUpdate> list) {
            if (ImLog.debug()) {
                ImLog.dMsg(TAG, "onMessageUpdate " + list.size());
            }
        }

        /**
         * Sends arrivals only to conversations with listeners. Each conversation receives just the
         * messages whose conversation code matches its id.
         */
        @Override
        public void onMessageArrive(List<Message> list) {
            if (null != list && !list.isEmpty() && !mMessageUpdateListenerMap.isEmpty()) {
                if (ImLog.debug()) {
                    ImLog.dMsg(TAG, "onMessageArrive=" + list.size());
                }
                Set<String> keys = mMessageUpdateListenerMap.keySet();
                for (String conversationId : keys) {
                    List<Message> filterMessages = new ArrayList<>(list.size());
                    for (Message message : list) {
                        if (conversationId.equals(message.getConversationCode())) {
                            filterMessages.add(message);
                        }
                    }
                    if (filterMessages.isEmpty()) {
                        continue;
                    }

                    // Converted arrivals are appended to the loaded list, and a missing list is
                    // replaced by a fresh one, so listeners always receive a full list.
                    List<ImMessage> loadMessages = getAllLoadMessages(conversationId);
                    if (loadMessages == null) {
                        loadMessages = new ArrayList<>();
                    }

                    // Each SDK message is converted with a sender built from the message itself.
                    for (Message message : filterMessages) {
                        loadMessages.add(
                                PaasMessageUtils.convertMessage(
                                        message, PaasMessageUtils.buildSendUserFromMessage(message)));
                    }

                    final List<MessageChangeListener> listeners = mMessageUpdateListenerMap.get(conversationId);
                    if (listeners != null && !listeners.isEmpty()) {
                        // Listeners are iterated over a copy, so a listener that adds or removes
                        // listeners during the callback does not change the list being iterated.
                        final List<MessageChangeListener> copyListeners = new ArrayList<>(listeners);
                        for (MessageChangeListener listener : copyListeners) {
                            listener.onMessageUpdate(loadMessages);
                            // The extra onMessageChanged(3, …) call depends on the whole arriving
                            // batch holding exactly one message, not on the filtered count.
                            if (list != null && list.size() == 1) {
                                listener.onMessageChanged(3,
                                        PaasMessageUtils.convertMessage(list.get(0)), conversationId);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Tracks send progress. New sending messages enter the pool and the loaded list, status
         * changes update the matching message, and each conversation's listeners then receive its
         * list.
         */
        @Override
        public void onMessageSend(final List<SendMessageProgress> list) {
            // The debug line reads the first entry's client id and original data, so it assumes
            // both are present.
            if (ImLog.debug() && list != null && !list.isEmpty()) {
                ImLog.dMsg(TAG, "onMessageSend " + list.get(0).getMessage().getCode().getClientId() + "content=" + list.get(0).getMessage().getOriginalData().toString());
            }

            if (list == null || list.isEmpty() || mMessageUpdateListenerMap.isEmpty()) {
                return;
            }

            // Every entry with a code is removed from the send monitor list before the
            // early-return checks for conversations below.
            final List<SendMessageProgress> newList = new ArrayList<>(list);
            for (SendMessageProgress sendMessageProgress : newList) {
                if (sendMessageProgress.getMessage() != null
                        && sendMessageProgress.getMessage().getCode() != null) {
                    ImUtils.removeSendMessageMonitorList(sendMessageProgress.getMessage().getCode().getClientId());
                }
            }

            synchronized (mSendLocker) {
                Set<String> keys = mMessageUpdateListenerMap.keySet();
                for (String conversationId : keys) {
                    List<ImMessage> loadMessages = getAllLoadMessages(conversationId);
                    if (loadMessages == null) {
                        loadMessages = new ArrayList<>();
                    }

                    for (SendMessageProgress progress : list) {
                        final Message message = progress.getMessage();

                        // Entries from another conversation are skipped, and the scan goes on
                        // with the later entries of this batch. The listeners below are still
                        // notified.
                        if (!TextUtils.equals(conversationId, message.getConversationCode())) {
                            continue;
                        }

                        final String imMessageId = message.getCode().getClientId();

                        int status = progress.getSendStatus();

                        // status 0 without progress on a local message is handled like status 11
                        if (status != 11 && (status != 0 || progress.getProgress() != 0
                                || !HermesAtmUtils.isLocalPaasMessage(message))) {
                            // Outside the sending case, status 0 means success and 13 means
                            // failure; both update the message and close it in the pool. Any other
                            // status is skipped.
                            if (status == 0) {
                                replaceMessageWithTargetStatus(loadMessages, imMessageId, message,
                                        ImMessage.SendStatus._SEND_SUCCESS);
                                // The pool is told of the finish along with the outcome and the
                                // SDK message type.
                                mSendingPool.markMessageSendingFinished(imMessageId, true, message.getMsgType());
                            } else if (status == 13) {
                                replaceMessageWithTargetStatus(loadMessages, imMessageId, message,
                                        ImMessage.SendStatus._SEND_FAILED);
                                mSendingPool.markMessageSendingFinished(imMessageId, false, message.getMsgType());
                            }
                            continue;
                        }

                        if (progress.getProgress() >= 100) {
                            return;
                        }

                        // A message already in the pool is refreshed to sending, except SDK types
                        // 102, 103 and 105.
                        if (mSendingPool.isInSendingPool(imMessageId)) {
                            int msgType = message.getMsgType();
                            if (msgType != 102 && msgType != 103 && msgType != 105) {
                                replaceMessageWithTargetStatus(loadMessages, imMessageId, message,
                                        ImMessage.SendStatus._SEND_ING);
                                continue;
                            }
                            return;
                        }
                        // A first sighting is converted, appended to the loaded list and pooled,
                        // so later events for it take the pooled branch above.
                        final ImMessage imMessage = PaasMessageUtils.convertMessage(progress);
                        loadMessages.add(imMessage);
                        mSendingPool.addMessageIntoSendingPool(imMessageId, imMessage);
                    }

                    // Listeners get the whole loaded list after all entries of the batch have been
                    // applied to it.
                    final List<MessageChangeListener> listeners = mMessageUpdateListenerMap.get(conversationId);
                    if (listeners != null && listeners.size() > 0) {
                        final List<MessageChangeListener> copyListeners = new ArrayList<>(listeners);
                        for (MessageChangeListener listener : copyListeners) {
                            listener.onMessageUpdate(loadMessages);
                        }
                    }
                }
            }
        }

        /**
         * Removes deleted messages from each registered conversation's loaded list, and notifies
         * that conversation only when something was removed.
         */
        @Override
        public void onMessageDelete(List<NtfMessageStatusUpdate> list) {
            if (list == null || list.isEmpty() || mMessageUpdateListenerMap.isEmpty()) {
                return;
            }
            Set<String> keys = mMessageUpdateListenerMap.keySet();
            for (String conversationId : keys) {
                boolean changed = false;
                for (NtfMessageStatusUpdate update : list) {
                    if (!conversationId.equals(update.getConversationCode())) {
                        continue;
                    }
                    // The client id leaves the sending pool even when the loaded list holds no
                    // matching message.
                    MsgCode code = update.getCode();
                    if (code != null) {
                        mSendingPool.removeFromSendingPool(code.getClientId());
                    }
                    // Each update removes at most one message, the first match in list order.
                    if (deleteMessageByMsgCode(conversationId, code)) {
                        changed = true;
                    }
                }
                if (changed) {
                    ArrayList<ImMessage> loadMessages = getAllLoadMessages(conversationId);
                    final List<MessageChangeListener> copyListeners = mMessageUpdateListenerMap.get(conversationId);
                    for (MessageChangeListener listener : copyListeners) {
                        listener.onMessageUpdate(loadMessages);
                    }
                }
            }
        }

        /**
         * Marks revoked messages in each registered conversation's loaded list, then notifies its
         * listeners whether or not anything matched.
         */
        @Override
        public void onMessageRevoke(List<NtfMessageStatusUpdate> list) {
            if (null == list || list.isEmpty() || mMessageUpdateListenerMap.isEmpty()) return;
            Set<String> keys = mMessageUpdateListenerMap.keySet();
            for (String conversationId : keys) {
                List<ImMessage> loadMessages = getAllLoadMessages(conversationId);
                if (loadMessages == null) loadMessages = new ArrayList<>();

                for (NtfMessageStatusUpdate update : list) {
                    // Only updates with status 2 are applied; any other revoke status is ignored.
                    if (update.getStatus() == 2) {
                        // The list is scanned from newest to oldest, and only the first matching
                        // PaaS message is marked revoked.
                        for (int i = loadMessages.size() - 1; i >= 0; i--) {
                            ImMessage message = loadMessages.get(i);
                            if (message instanceof PaasImMessage) {
                                PaasImMessage imMessage = (PaasImMessage) message;
                                if (imMessage.checkSameMessage(update.getCode())) {
                                    imMessage.getMessage().setStatus(2);
                                    PaasMessageUtils.markMessageRevokeSuccess(imMessage);
                                    break;
                                }
                            }
                        }
                    }
                }
                final List<MessageChangeListener> listeners = mMessageUpdateListenerMap.get(conversationId);
                for (MessageChangeListener listener : listeners) {
                    listener.onMessageUpdate(loadMessages);
                }
            }
        }

        /**
         * Applies read receipts. Each conversation's loaded list is copied, every matching PaaS
         * message is marked read, and listeners receive the copy.
         */
        @Override
        public void onMessageReadStatus(List<NtfMessageReadState> list) {
            if (null == list || list.isEmpty() || mMessageUpdateListenerMap.isEmpty()) return;
            Set<String> keys = mMessageUpdateListenerMap.keySet();
            for (String conversationId : keys) {
                ArrayList<ImMessage> loadMessages = getAllLoadMessages(conversationId);
                // Only the list is copied; the messages are shared, so the read mark also shows on
                // the loaded list's objects.
                List<ImMessage> messageList = loadMessages != null ? new ArrayList<>(loadMessages)
                        : new ArrayList<ImMessage>();

                for (NtfMessageReadState readState : list) {
                    // No break here, so every message matching a code is marked read, not only the
                    // newest.
                    for (int i = messageList.size() - 1; i >= 0; i--) {
                        ImMessage imMessage = messageList.get(i);
                        if (imMessage instanceof PaasImMessage) {
                            PaasImMessage paasMatch = (PaasImMessage) imMessage;
                            if (paasMatch.checkSameMessage(readState.getCode())) {
                                imMessage.setReadStatus(ImMessage.ReadStatus._READ);
                            }
                        }
                    }
                }
                final List<MessageChangeListener> listeners = mMessageUpdateListenerMap.get(conversationId);
                if (null != listeners && listeners.size() > 0) {
                    final List<MessageChangeListener> copyListeners = new ArrayList<>(listeners);
                    for (MessageChangeListener listener : copyListeners) {
                        listener.onMessageUpdate(messageList);
                    }
                }
            }
        }

        /**
         * Conversation-wide deletions produce no listener update from this listener.
         */
        @Override
        public void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> list) {

        }

        @Override
        public void onMessageDeleteByTag(List<String> list) {

        }

        /**
         * Sets a new send status and SDK message on the ImMessage for imMessageId. The pooled
         * object is preferred; otherwise every matching message in the loaded list is updated.
         */
        private void replaceMessageWithTargetStatus(List<ImMessage> loadMessages, String imMessageId, Message message, ImMessage.SendStatus sendStatus) {
            if (null == loadMessages || null == message) {
                return;
            }

            // When the pool holds the id, only the pooled object is considered. It is updated only
            // if its code matches, and the loaded list is not scanned either way.
            ImMessage sendingMessage = mSendingPool.getSendingMessage(imMessageId);
            if (null != sendingMessage) {
                if (sendingMessage instanceof PaasImMessage) {
                    PaasImMessage paasSendingMsg = (PaasImMessage) sendingMessage;
                    if (paasSendingMsg.checkSameMessage(message.getCode())) {
                        sendingMessage.setSendStatus(sendStatus);
                        paasSendingMsg.setMessage(message);
                        // The server message id is copied in only when the ImMessage has none yet,
                        // so an existing id is never overwritten.
                        if (TextUtils.isEmpty(paasSendingMsg.getId())) {
                            paasSendingMsg.setId(message.getCode().getMessageId());
                        }
                    }
                }
                return;
            }

            for (int i = loadMessages.size() - 1; i >= 0; i--) {
                ImMessage imMessage = loadMessages.get(i);
                if (imMessage instanceof PaasImMessage) {
                    PaasImMessage paasMatch = (PaasImMessage) imMessage;
                    if (paasMatch.checkSameMessage(message.getCode())) {
                        imMessage.setSendStatus(sendStatus);
                        paasMatch.setMessage(message);
                        if (TextUtils.isEmpty(paasMatch.getId())) {
                            paasMatch.setId(message.getCode().getMessageId());
                        }
                    }
                }
            }
        }

        /**
         * Removes the first message in the conversation's loaded list whose code matches. It
         * returns false when the list is missing or holds no match.
         */
        private boolean deleteMessageByMsgCode(String conversationId, MsgCode code) {
            List<ImMessage> loadMessages = getAllLoadMessages(conversationId);
            if (loadMessages == null) {
                return false;
            }
            Iterator<ImMessage> iterator = loadMessages.iterator();
            while (iterator.hasNext()) {
                ImMessage message = iterator.next();
                if (message instanceof PaasImMessage && ((PaasImMessage) message).checkSameMessage(code)) {
                    iterator.remove();

                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Re-edit window of 5 × 60 × 1000 = 300000 ms, used by isSupportReedit.
     */
    private static final int REEDIT_TIME_MILLIS = 5 * 60 * 1000;

    /**
     * Null until the persisted first-recall flag is first read in recallMessage, then kept in step
     * with the preference.
     */
    private Boolean mFirstRecallCache = null;

    /**
     * Sends a "SendChat" monitor event with the chat type and current IM login state. Local
     * messages are skipped, while a null message is still counted.
     */
    private void monitorTrackSendChat(String imMessageChatType, ImMessage message) {
        if (null != message && message.isLocalMsg()) {
            return;
        }
        TrackMap trackMap = new TrackMap("imChannel", "paas");
        trackMap.put("type", imMessageChatType);
        String loginState = HermesUtils.getIMLoginState();
        trackMap.put("login", loginState);
        MonitorTrackInterface.getInstance().sendCustomEvent("SendChat", trackMap);
    }

    /**
     * Success variant of trackSent, with no error info.
     */
    private void trackSentSuccess(ImMsgInfo msgInfo, ImMessage createMessage, String targetId, long diffTime) {
        trackSent(msgInfo, createMessage, targetId, diffTime, true, null);
    }

    /**
     * Failure variant of trackSent, passing the SDK's info along as the error text.
     */
    private void trackSentFail(ImMsgInfo msgInfo, ImMessage createMessage, String targetId, long diffTime, String info) {
        trackSent(msgInfo, createMessage, targetId, diffTime, false, info);
    }

    /**
     * Builds one "Sent" business event per non-local send with target, message id, elapsed time,
     * outcome, connection state and channel settings. Failures also add login state and the
     * URL-encoded error info.
     */
    private void trackSent(ImMsgInfo msgInfo, ImMessage createMessage, String targetId, long diffTime, boolean success, String info) {
        if (null == createMessage || createMessage.isLocalMsg()) {
            return;
        }

        TrackMap trackMap = new TrackMap("imChannel", "paas");
        String fromPage = msgInfo.getFromPage();
        if (!TextUtils.isEmpty(fromPage)) {
            trackMap.put("source_page", fromPage);
            String fromBizId = msgInfo.getFromBizId();
            // The product id is added only when the source page is "product_detail" and a business
            // id is present.
            if (TextUtils.equals(fromPage, "product_detail") && fromBizId != null) {
                trackMap.put("productid", fromBizId);
            }
        }
        trackMap.put("side_mbr_id", targetId);
        trackMap.put("msgId", createMessage.getId());
        // diffTime is the elapsed realtime measured by the caller from just before the SDK send.
        trackMap.put("time", String.valueOf(diffTime));
        trackMap.put("success", success ? "1" : "0");

        trackMap.put("accsConnected", String.valueOf(ImChannelHelper.getInstance().accsConnected()));
        trackMap.put("imNetStatus", mImContext.getLoginNetStatus());

        if (!success) {
            trackMap.put("login", String.valueOf(mImContext.isLogin()));
            if (!TextUtils.isEmpty(mImContext.getLoginFailInfo())) {
                trackMap.put("loginFailInfo", mImContext.getLoginFailInfo());
            }
            trackMap.put("accsInApp", String.valueOf(ImChannelHelper.getInstance().accsInApp()));
            if (!TextUtils.isEmpty(info)) {
                try {
                    // The one-argument URLEncoder.encode uses the platform's default charset; any
                    // exception simply leaves errorInfo out.
                    trackMap.put("errorInfo", URLEncoder.encode(info));
                } catch (Exception ignore) {
                }
            }
        }
        trackMap.put("type", msgInfo.getTrackType());
        if (!TextUtils.isEmpty(msgInfo.getChannel())) {
            trackMap.put("channel", msgInfo.getChannel());
        }

        // degradeConfig is "0" when the reset-channel A/B test is closed and "1" otherwise;
        // hasDegrade is "1" once a channel reset has happened.
        trackMap.put("degradeConfig", ImChannelHelper.getInstance().resetChannelABTestClose() ? "0" : "1");
        trackMap.put("hasDegrade", ImChannelHelper.getInstance().hasResetChannel() ? "1" : "0");

        BusinessTrackInterface.getInstance().onClickEvent(mPageInfo, "Sent", trackMap);
        if (ImLog.debug()) {
            ImLog.eMsg(TAG, "Sent " + (!success ? "fail" : "success") + " ,map=" + trackMap);
        }
    }

    /**
     * Builds the sender from the current account's login id and alid on every call, so it always
     * reflects the account active at send time.
     */
    private ImUser getSelf(){
        String loginId = MemberInterface.getInstance().getCurrentAccountLoginId();
        String alId = MemberInterface.getInstance().getCurrentAccountAlid();
        return mImContext.getUser(loginId, alId);
    }
}
