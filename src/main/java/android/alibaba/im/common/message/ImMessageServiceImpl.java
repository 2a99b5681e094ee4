/*
 * Sends, loads, recalls and tracks chat messages for one IM engine by wrapping the message service
 * of its context. Text, card, voice and system messages go straight through doSendMessage. Media
 * from sendAssets is routed by getMediaChannel. The WX path sends image or video messages directly
 * after compression. The OSS path first stores a local placeholder, uploads the file with
 * ImCloudFileInterface, then deletes the placeholder and sends a text message carrying the
 * uploaded card URL. OssMessageSendingPool is the shared state for OSS sends: placeholders are
 * registered once stored, removed on finish or error, and checked for cancellation at set points,
 * while getContext and the tracking events depend on earlier calls to setContext and setPageInfo.
 */
package android.alibaba.im.common.message;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.im.common.DeletedMsgHolder;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.cloud.ImCloudFileInterface;
import android.alibaba.im.common.cloud.SendCallback;
import android.alibaba.im.common.cloud.SendCloudResult;
import android.alibaba.im.common.message.utils.MessageOssFileStateBroadcast;
import com.alibaba.im.common.message.utils.MessageOssFileUploadTrack;
import com.alibaba.im.common.message.utils.MessageOssUtils;
import android.alibaba.im.common.message.utils.OssMessageSendingPool;
import android.alibaba.im.common.model.cloud.MediaInfo;
import android.alibaba.im.common.model.media.MediaCompress;
import android.alibaba.im.common.model.translate.TranslateMessageExtra;
import android.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.im.common.utils.HermesUtils;
import android.alibaba.im.common.utils.ImInputUtils;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.ImContextWx;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.MessageAnchor;
import android.alibaba.openatm.openim.model.AtmVideoMessageElement;
import android.alibaba.openatm.service.MessageService;
import android.alibaba.openatm.util.ImChannelHelper;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.NirvanaFileUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance is bound to the engine key given to its constructor and keeps its own caches for
 * the AB bucket, the first-recall flag and the registered update listeners.
 */
public class ImMessageServiceImpl implements ImMessageService {

    /**
     * Reedit window of 5 * 60 * 1000 = 300000 ms, compared against wall-clock time in
     * isSupportReedit.
     */
    private static final int REEDIT_TIME_MILLIS = 5 * 60 * 1000;

    /**
     * Context looked up from ImContextFactory by the engine key; it supplies the message factory,
     * user lookup and message service for every operation.
     */
    private final ImContextWx mImContext;
    /**
     * Message service captured once at construction; most calls use this reference, while a few
     * paths call mImContext.getMessageService() again.
     */
    private final MessageService mMessageService;

    /**
     * Page tracking info attached to every MsgSentSuccess, MsgSentFailed and Sent event; null
     * until setPageInfo is called.
     */
    private PageTrackInfo mPageTrackInfo;
    /**
     * Held weakly so the service does not keep the context alive; getContext returns null before
     * setContext or after the context is collected.
     */
    private WeakReference<Context> mContextRef;
    /**
     * Cached AB bucket read by sendImageVideoUseOssABTest; null means not fetched yet, so a null
     * bucket result is fetched again on the next call.
     */
    private String mSendImageAb;
    /**
     * Last update listener created by addMessageChangedListener across all conversations;
     * removeMessageChangedListener falls back to it when the map has no entry for the
     * conversation.
     */
    private ImMessageUpdateImpl mImMessageUpdateImpl;
    /**
     * Registered update listeners keyed by conversation id; adding again for the same conversation
     * overwrites the stored entry.
     */
    private final Map<String, ImMessageUpdateImpl> mImMessageUpdateImpls = new HashMap<>();
    /**
     * Three states: null until first read from preferences, then true until the one-time recall
     * notice has been shown, then false.
     */
    private Boolean mFirstRecallCache = null;

    public ImMessageServiceImpl(ImEngine imEngine) {
        // Both fields are final, so the engine binding cannot change after construction.
        mImContext = ImContextFactory.getInstance().withWx(imEngine.getKey());
        mMessageService = mImContext.getMessageService();
    }

    @Override
    public void sendText(String content, ImTarget imTarget, ImMsgInfo msgInfo, MessageSendCallback callback) {
        // The target is validated before any message is built.
        imTarget.checkValid();

        // A null msgInfo is replaced with one from HermesAtmUtils.buildImMsgInfo, so the setters
        // and tracking below never see null.
        if (msgInfo == null) {
            msgInfo = HermesAtmUtils.buildImMsgInfo();
        }

        // Track type is set before sending because analyseTrackSent and the MsgSent events read it
        // back from msgInfo.
        msgInfo.setTrackType("text");
        doSendTextMessage(content, imTarget, msgInfo, callback);
    }

    @Override
    public void sendCard(String content, ImTarget imTarget, ImMsgInfo msgInfo, MessageSendCallback callback) {
        if (msgInfo == null) {
            msgInfo = HermesAtmUtils.buildImMsgInfo();
        }

        // Cards travel as text messages; only the track type tells them apart in tracking.
        msgInfo.setTrackType("card");
        doSendTextMessage(content, imTarget, msgInfo, callback);
    }

    @Override
    public void sendAssets(MediaAsset mediaAsset, boolean fromCamera, ImTarget imTarget, ImMsgInfo msgInfo, MessageSendCallback callback) {
        // Same null replacement as sendText, so the routing below can set channel and track type
        // on msgInfo.
        if (msgInfo == null) {
            msgInfo = HermesAtmUtils.buildImMsgInfo();
        }

        // Audio skips channel selection and always goes through doSendAudio on the WX path.
        if (mediaAsset.isAudio()) {
            doSendAudio(mediaAsset, imTarget, msgInfo, callback);
        } else {
            // When no mime type is set, the field is filled with a bare file extension taken from
            // the origin path, e.g. a path ending in .mp4 gives mp4.
            if (TextUtils.isEmpty(mediaAsset.getMimeType())) {
                String ext = NirvanaFileUtil.getExtName(mediaAsset.getOriginPath());
                // A null extension, or one containing a slash, is replaced by a default: mp4 for
                // video, png for image, and an empty string for anything else.
                if (ext == null || ext.contains("/")) {
                    if (mediaAsset.isVideo()) {
                        ext = "mp4";
                    } else if (mediaAsset.isImage()) {
                        ext = "png";
                    } else {
                        ext = "";
                    }
                }
                mediaAsset.setMimeType(ext);
            }

            // The channel is chosen once and stored on both the asset and msgInfo so later
            // tracking reports the same value; getMediaChannel holds the rules.
            int channel = getMediaChannel(mediaAsset, imTarget.conversationId);
            mediaAsset.setChannelType(channel);
            msgInfo.setChannel(channel);
            // Files always take the OSS file path, whatever channel getMediaChannel returned,
            // including 0 for an asset forced onto WX.
            if (mediaAsset.isFile()) {
                doSendFileByOss(mediaAsset, imTarget, msgInfo, callback);
            } else {
                // channel 0 is the WX channel, anything else goes through OSS
                if (channel == 0) {
                    doSendImageVideoByWx(mediaAsset, fromCamera, imTarget, msgInfo, callback);
                } else {
                    doSendImageVideoByOss(mediaAsset, fromCamera, imTarget, msgInfo, callback);
                }
            }
        }
    }

    /**
     * Splits WX media by kind and sets the track type that all later tracking of this send reads.
     */
    private void doSendImageVideoByWx(final MediaAsset mediaAsset, boolean fromCamera, ImTarget imTarget, ImMsgInfo msgInfo, MessageSendCallback callback) {
        if (mediaAsset.isVideo()) {
            msgInfo.setTrackType("videoCard");
            doSendVideoByWx(mediaAsset, imTarget, msgInfo, callback);
        } else {
            msgInfo.setTrackType("imageCard");
            doSendImageByWx(mediaAsset, fromCamera, imTarget, msgInfo, callback);
        }
    }

    /**
     * Two cases: an asset with a preview path is sent as-is with -1 for width and height;
     * otherwise a local placeholder is shown while the file is compressed and is then replaced by
     * the real video message.
     */
    private void doSendVideoByWx(final MediaAsset mediaAsset, final ImTarget imTarget, final ImMsgInfo msgInfo, final MessageSendCallback callback) {
        final ImUser self = getSelf(imTarget);
        if (!TextUtils.isEmpty(mediaAsset.getPreviewPath())) {

            final ImMessage message = mImContext.getMessageFactory().createVideoMessage(self, imTarget.conversationId,
                    mediaAsset.getPreviewPath(), mediaAsset.getOriginPath(),
                    -1, -1, mediaAsset.getPlayTime(), mediaAsset.getFileSize());
            // Extras from msgInfo are attached after creation because this factory call takes no
            // extras argument.
            message.getMessageElement().setExtraInfo(msgInfo.getExtra());
            // Elapsed realtime is monotonic, so the duration tracked below is unaffected by
            // wall-clock changes.
            final long sentTimeBefore = SystemClock.elapsedRealtime();
            doSendMessage(message, new ImCallback() {

                @Override
                public void onSuccess(Object o) {
                    long elapsedTime = SystemClock.elapsedRealtime() - sentTimeBefore;
                    if (callback != null) {
                        callback.onSendMsgSuccess(message);
                    }

                    analyseTrackSent(msgInfo, message, imTarget.conversationId, elapsedTime, true);
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "MsgSentSuccess", new TrackMap("msgType", msgInfo.getTrackType()).addMap("imChannel", "wx"));
                }

                @Override
                public void onError(Throwable error, String info) {
                    final long elapsedTime = SystemClock.elapsedRealtime() - sentTimeBefore;
                    analyseTrackSent(msgInfo, message, imTarget.conversationId, elapsedTime, false);

                    // 10000 is the code tracked when the error is not an ImException; an
                    // ImException supplies its own code and message instead.
                    int code = 10000;
                    String errMsg = error.getMessage();
                    if (error instanceof ImException) {
                        code = ((ImException) error).getErrorCode();
                        errMsg = ((ImException) error).getErrorMessage();
                    }

                    if (callback != null) {
                        callback.onSendMsgError(message, error, info);
                    }

                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "MsgSentFailed",
                            new TrackMap("msgType", msgInfo.getTrackType()).addMap("imChannel", "wx")
                                    .addMap("errCode", code).addMap("errMsg", errMsg));
                }

                @Override
                public void onProgress(int progress) {
                    if (callback != null) {
                        callback.onProgress(message, progress);
                    }
                }
            });
        } else {
            // Placeholder video with null paths and zero sizes, marked local so the tracking
            // helpers skip it, and sent with no callback.
            final ImMessage ossLocalMsg = mImContext.getMessageFactory().createVideoMessage(self, imTarget.conversationId,
                    null, null, 0, 0, 0, 0, 1);
            ossLocalMsg.setLocalMsg(true);
            doSendMessage(ossLocalMsg, null);

            ImInputUtils.compressMp4(new File(mediaAsset.getOriginPath()), new ImInputUtils.MediaCompressCallback() {
                @Override
                public void onCompressed(MediaCompress bean) {
                    // The placeholder is deleted only once compression has finished, so it stays
                    // in the chat for the whole compression.
                    mImContext.getMessageService().deleteMessage(ossLocalMsg, null);
                    final ImMessage message = mImContext.getMessageFactory().createVideoMessage(self, imTarget.conversationId,
                            bean.previewPath, bean.filePath, bean.width, bean.height, bean.duration, bean.size);
                    message.getMessageElement().setExtraInfo(msgInfo.getExtra());

                    // Timing starts after compression, so the tracked time covers the send alone.
                    final long elapsedRealtime = SystemClock.elapsedRealtime();
                    doSendMessage(message, new ImCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            long elapsedTime = SystemClock.elapsedRealtime() - elapsedRealtime;
                            if (callback != null) {
                                callback.onSendMsgSuccess(message);
                            }

                            analyseTrackSent(msgInfo, message, imTarget.conversationId, elapsedTime, true);
                            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "MsgSentSuccess",
                                    new TrackMap("msgType", msgInfo.getTrackType()).addMap("imChannel", "wx"));
                        }

                        @Override
                        public void onError(Throwable error, String info) {
                            final long elapsedTime = SystemClock.elapsedRealtime() - elapsedRealtime;
                            analyseTrackSent(msgInfo, message, imTarget.conversationId, elapsedTime, false);

                            int code = 10000;
                            String errMsg = error.getMessage();
                            if (error instanceof ImException) {
                                code = ((ImException) error).getErrorCode();
                                errMsg = ((ImException) error).getErrorMessage();
                            }

                            if (callback != null) {
                                callback.onSendMsgError(message, error, info);
                            }

                            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "MsgSentFailed",
                                    new TrackMap("msgType", msgInfo.getTrackType()).addMap("imChannel", "wx")
                                            .addMap("errCode", code).addMap("errMsg", errMsg));
                        }

                        @Override
                        public void onProgress(int progress) {
                            if (callback != null) {
                                callback.onProgress(message, progress);
                            }
                        }
                    });

                    // Monitoring is recorded once, right after the send starts and independent of
                    // its outcome.
                    monitorTrackSendChat("image", message);
                }
            });
        }
    }

    private void doSendImageByWx(final MediaAsset mediaAsset, boolean fromCamera, final ImTarget imTarget, final ImMsgInfo msgInfo, final MessageSendCallback callback) {
        // Compression runs first with deleteAfterSend and fromCamera passed through, and the
        // message is built and sent inside its callback.
        ImInputUtils.compressImage(new File(mediaAsset.getOriginPath()), mediaAsset.isDeleteAfterSend(), fromCamera,
                new ImInputUtils.MediaCompressCallback() {
                    @Override
                    public void onCompressed(MediaCompress bean) {
                        // 压缩失败，就发送原图
                        if (TextUtils.isEmpty(bean.filePath) || TextUtils.isEmpty(bean.previewPath)) {
                            bean.filePath = mediaAsset.getOriginPath();
                            bean.previewPath = mediaAsset.getPreviewPath();
                        }

                        // Extras from msgInfo and the asset's mime type, which holds an extension,
                        // go into the factory call directly.
                        final ImMessage message = mImContext.getMessageFactory().createImageMessage(getSelf(imTarget), imTarget.conversationId,
                                bean.filePath, bean.previewPath, bean.width, bean.height, bean.size, mediaAsset.getMimeType(), msgInfo.getExtra());

                        final long sentTimeBefore = SystemClock.elapsedRealtime();
                        doSendMessage(message, new ImCallback() {

                            @Override
                            public void onSuccess(Object result) {
                                final long elapsedTime = SystemClock.elapsedRealtime() - sentTimeBefore;

                                if (callback != null) {
                                    callback.onSendMsgSuccess(message);
                                }

                                analyseTrackSent(msgInfo, message, imTarget.conversationId, elapsedTime, true);
                                // Unlike the video path, image events also carry the channel from
                                // msgInfo.
                                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "MsgSentSuccess",
                                        new TrackMap("msgType", msgInfo.getTrackType()).addMap("imChannel", "wx").addMap("channel", msgInfo.getChannel()));
                            }

                            @Override
                            public void onError(Throwable error, String info) {
                                final long elapsedTime = SystemClock.elapsedRealtime() - sentTimeBefore;
                                analyseTrackSent(msgInfo, message, imTarget.conversationId, elapsedTime, false);

                                int code = 10000;
                                String errMsg = error.getMessage();
                                if (error instanceof ImException) {
                                    code = ((ImException) error).getErrorCode();
                                    errMsg = ((ImException) error).getErrorMessage();
                                }

                                if (callback != null) {
                                    callback.onSendMsgError(message, error, info);
                                }

                                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "MsgSentFailed",
                                        new TrackMap("msgType", msgInfo.getTrackType()).addMap("imChannel", "wx").addMap("channel", msgInfo.getChannel())
                                                .addMap("errCode", code).addMap("errMsg", errMsg));
                            }

                            @Override
                            public void onProgress(int progress) {
                                if (callback != null) {
                                    callback.onProgress(message, progress);
                                }
                            }
                        });

                        // Monitoring is recorded as soon as the send starts, before its outcome is
                        // known.
                        monitorTrackSendChat("image", message);

                    }
                });
    }

    /**
     * Same split as the WX variant, reached when getMediaChannel returned a non-zero channel.
     */
    private void doSendImageVideoByOss(MediaAsset mediaAsset, final boolean fromCamera, final ImTarget imTarget, final ImMsgInfo msgInfo, MessageSendCallback callback) {
        if (mediaAsset.isVideo()) {
            msgInfo.setTrackType("videoCard");
            doSendVideoByOss(mediaAsset, imTarget, msgInfo, callback);
        } else {
            msgInfo.setTrackType("imageCard");
            doSendImageByOss(mediaAsset, fromCamera, imTarget, msgInfo, callback);
        }
    }

    /**
     * Two-stage OSS file send: a local placeholder is stored first so the chat shows the file,
     * then sendFileMsgByOss uploads it and swaps in a card message.
     */
    private void doSendFileByOss(final MediaAsset mediaAsset, final ImTarget imTarget, final ImMsgInfo msgInfo, final MessageSendCallback callback) {
        msgInfo.setTrackType("file");

        // The local_file_* extras carry the icon resource, file name, formatted size and path on
        // the placeholder, with local_file_msg set to 1.
        Map<String, String> extraMap = new HashMap<>();
        extraMap.put("local_file_msg", "1");
        extraMap.put("local_file_icon_res", String.valueOf(mediaAsset.getIconRes()));
        extraMap.put("local_file_name", mediaAsset.getFileName());
        extraMap.put("local_file_format_size", mediaAsset.getFormatSize());
        extraMap.put("local_file_path", mediaAsset.getFilePath());
        final ImMessage ossLocalMsg = mImContext.getMessageFactory().createLocalFileMessage(getSelf(imTarget),
                imTarget.conversationId, mediaAsset.getFileName(), extraMap);

        // Sent with mMessageService directly rather than doSendMessage, so no send status is set
        // and markHaveChat is not called for the placeholder.
        mMessageService.sendMessage(ossLocalMsg, new ImCallback() {
            @Override
            public void onSuccess(Object loadResult) {
                // The placeholder id is registered in the pool only after it has been stored, and
                // the cancellation check runs before the upload so a cancel issued meanwhile stops
                // it and is reported through the callback.
                OssMessageSendingPool.getPool().addWXOssLocalMsgSending(ossLocalMsg.getId());
                if (!checkSendMediaCancel(ossLocalMsg, callback)) {
                    sendFileMsgByOss(imTarget, mediaAsset, ossLocalMsg, mediaAsset.getMimeType(), msgInfo, callback);
                }
            }

            @Override
            public void onError(Throwable error, String info) {
                // If storing the placeholder fails, nothing is uploaded and the error is reported
                // against the placeholder.
                if (callback != null) {
                    callback.onSendMsgError(ossLocalMsg, error, info);
                }
            }
        });
    }

    private void doSendImageByOss(final MediaAsset mediaAsset, final boolean fromCamera, final ImTarget imTarget, final ImMsgInfo msgInfo, final MessageSendCallback callback) {
        ImInputUtils.compressImage(new File(mediaAsset.getOriginPath()), mediaAsset.isDeleteAfterSend(), fromCamera, new ImInputUtils.MediaCompressCallback() {

            @Override
            public void onCompressed(MediaCompress bean) {
                // The placeholder image uses the compressed preview path for both its file and
                // preview, and the compressed bean is passed on to the upload.
                final ImMessage ossLocalMsg = mImContext.getMessageFactory().createImageMessage(getSelf(imTarget),
                        imTarget.conversationId, bean.previewPath, bean.previewPath, bean.width, bean.height, bean.size, mediaAsset.getMimeType());
                // Marked local so the tracking helpers skip it.
                ossLocalMsg.setLocalMsg(true);
                mMessageService.sendMessage(ossLocalMsg, new ImCallback() {

                    @Override
                    public void onSuccess(Object loadResult) {
                        // Registered in the pool by id before the upload starts;
                        // sendMsgByOssUpload removes the entry on finish or error.
                        OssMessageSendingPool.getPool().addWXOssLocalMsgSending(ossLocalMsg.getId());
                        sendMsgByOssUpload(imTarget, bean, ossLocalMsg, mediaAsset, msgInfo, callback);
                    }

                    @Override
                    public void onError(Throwable error, String info) {
                        if (callback != null) {
                            callback.onSendMsgError(ossLocalMsg, error, info);
                        }
                    }
                });
            }
        });
    }

    private void doSendVideoByOss(final MediaAsset mediaAsset, final ImTarget imTarget, final ImMsgInfo msgInfo, final MessageSendCallback callback) {
        // A thumbnail is created from the origin file first; the rest of the send runs in its
        // callback with the thumbnail path.
        final File file = new File(mediaAsset.getOriginPath());
        ImInputUtils.createVideoThumbnailPath(file, new ImInputUtils.VideoCallback() {
            @Override
            public void onCreateThumbnailPath(String path) {
                sendOssLocalAndVideoMessage(mediaAsset, file, imTarget, msgInfo, path, callback);
            }
        });
    }

    /**
     * Stores a local video placeholder, then compresses and uploads, checking for cancellation
     * during and after compression.
     */
    private void sendOssLocalAndVideoMessage(final MediaAsset mediaAsset, final File file, final ImTarget imTarget,
                                                                                final ImMsgInfo msgInfo, final String thumbnailPath, final MessageSendCallback callback) {
        // Zero dimensions, duration and size with 1 as the last argument, the same placeholder
        // shape as the WX video path.
        final ImMessage ossLocalMsg = mImContext.getMessageFactory().createVideoMessage(getSelf(imTarget),
                imTarget.conversationId, thumbnailPath, mediaAsset.getOriginPath(),
                0, 0, 0, 0, 1);
        ossLocalMsg.setLocalMsg(true);
        // An empty mutable map is bound as the placeholder's extras.
        final Map<String, String> bindExtraMap = new HashMap<>();
        ossLocalMsg.getMessageElement().setExtraInfo(bindExtraMap);

        mMessageService.sendMessage(ossLocalMsg, new ImCallback() {
            @Override
            public void onSuccess(Object loadResult) {
                OssMessageSendingPool.getPool().addWXOssLocalMsgSending(ossLocalMsg.getId());
                // One-element array because the anonymous callback may only capture effectively
                // final locals yet must remember that a cancel was seen.
                final boolean[] hasCancel = {false};
                ImInputUtils.compressMp4(file, thumbnailPath, new ImInputUtils.MediaCompressCallback() {
                    @Override
                    public void onCompressing(float progress) {
                        // The pool is checked on each progress tick until a cancel is seen;
                        // checkSendMediaCancel fires onSendMsgError itself, so the flag keeps it
                        // from reporting twice. E.g. ticks at 0.1 and 0.2 pass, a cancel before
                        // 0.3 is reported once, and later ticks skip the check.
                        if (!hasCancel[0]) {
                            boolean sendCancel = checkSendMediaCancel(ossLocalMsg, callback);
                            if (sendCancel) {
                                hasCancel[0] = true;
                            }
                        }
                    }

                    @Override
                    public void onCompressed(MediaCompress bean) {
                        // A cancel seen during compression, or found now, drops the compressed
                        // output through deleteVideoThumbnailFile and skips the upload; the
                        // short-circuit avoids a second error callback.
                        if (hasCancel[0] || checkSendMediaCancel(ossLocalMsg, callback)) {
                            hasCancel[0] = true;
                            MessageOssUtils.deleteVideoThumbnailFile(bean.file, null);
                        } else {
                            sendMsgByOssUpload(imTarget, bean, ossLocalMsg, mediaAsset, msgInfo, callback);
                            // The compressed size is tracked only when the upload actually goes
                            // ahead.
                            MessageOssFileUploadTrack.trackVideoCompressed(bean.size, "wx");
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable error, String info) {
                if (callback != null) {
                    callback.onSendMsgError(ossLocalMsg, error, info);
                }
            }
        });
    }

    /**
     * Uploads a compressed image or video, then swaps the local placeholder for a text message
     * whose content is the uploaded card URL.
     */
    private void sendMsgByOssUpload(final ImTarget imTarget, final MediaCompress bean, final ImMessage ossLocalMsg,
            final MediaAsset mediaAsset, final ImMsgInfo msgInfo, final MessageSendCallback callback) {

        final String conversationId = imTarget.conversationId;
        final boolean isVideo = bean.duration >= 0; // 如果获取不到视频时长，就按照图片发送
        final String trackType = msgInfo.getTrackType();
        final String selfLoginId = imTarget.getSelfLoginId();
        // The target login id is derived from the conversation id, while the self id comes from
        // the target.
        final String targetLoginId = ImUtils.getLoginIdByLongId(conversationId);
        final MediaInfo mediaInfo = new MediaInfo.Builder(bean.filePath, mediaAsset.getMimeType(), selfLoginId, targetLoginId)
                .trackType(trackType)
                .localFile(mediaAsset.isFromLocal())
                .build();

        // getContext may return null here if the context was never set or has been collected.
        ImCloudFileInterface.getInstance().sendMedia(getContext(), mediaInfo, new SendCallback() {
            @Override
            public void onReady() {
                MessageOssFileUploadTrack.onMsgStartUpload(trackType, bean.size, "wx");
            }

            @Override
            public void onProgress(int progress) {
                // Progress is broadcast by placeholder id and client id with size and duration,
                // and also passed to the callback against the placeholder rather than the final
                // message.
                MessageOssFileStateBroadcast.sendMsgStateChangeBroadcast(ossLocalMsg.getId(), ossLocalMsg.getClientId(),
                        progress, bean.size, bean.duration);

                if (callback != null) {
                    callback.onProgress(ossLocalMsg, progress);
                }
            }

            @Override
            public void onFinish(List<SendCloudResult> result) {
                // Cancellation is checked here only for video; when cancelled,
                // checkSendMediaCancel has already reported the error and the result is dropped.
                if (isVideo && checkSendMediaCancel(ossLocalMsg, callback)) {
                    return;
                }

                // Only a non-empty result proceeds; the first entry's card URL becomes the message
                // content.
                if (result != null && !result.isEmpty()) {
                    // Order: the pool entry is cleared, the placeholder is recorded in
                    // DeletedMsgHolder before it is deleted, then the end-of-upload broadcast goes
                    // out for the same ids.
                    OssMessageSendingPool.getPool().removeWxOssLocalMsgSending(ossLocalMsg.getId());
                    DeletedMsgHolder.getInstance().pushMsg(ossLocalMsg);
                    mImContext.getMessageService().deleteMessage(ossLocalMsg, null);
                    MessageOssFileStateBroadcast.sendMsgStateOverBroadcast(ossLocalMsg.getId(), ossLocalMsg.getClientId());

                    // A non-null extra map from msgInfo is filled in place, so the caller's map
                    // receives the localFake keys as well.
                    Map<String, String> extraMap = msgInfo.getExtra();
                    if (extraMap == null) {
                        extraMap = new HashMap<>();
                    }
                    // Video sends record the placeholder's preview URL, the duration and the
                    // compressed video path; anything else records the compressed image path with
                    // its width and height.
                    if (isVideo && ossLocalMsg.getMessageElement() instanceof AtmVideoMessageElement) {
                        extraMap.put("localFakeImgPath", ((AtmVideoMessageElement) ossLocalMsg.getMessageElement()).getPreviewUrl());
                        extraMap.put("localVideoDuration", String.valueOf(bean.duration));
                        extraMap.put("localFakeVideoPath", bean.filePath);
                    } else {
                        extraMap.put("localFakeImgPath", bean.filePath);
                        extraMap.put("localFakeImgWidth", String.valueOf(bean.width));
                        extraMap.put("localFakeImgHeight", String.valueOf(bean.height));
                    }
                    final ImMessage message = mImContext.getMessageFactory().createTextMessage(getSelf(imTarget),
                            conversationId, result.get(0).fileCardUrl, extraMap);
                    final long sentTimeBefore = SystemClock.elapsedRealtime();
                    doSendMessage(message, new ImCallback() {

                        @Override
                        public void onSuccess(Object data) {
                            final long elapsedTime = SystemClock.elapsedRealtime() - sentTimeBefore;
                            if (callback != null) {
                                callback.onSendMsgSuccess(message);
                            }

                            // Compressed files are deleted after both success and failure of the
                            // final send.
                            MessageOssUtils.deleteVideoThumbnailFile(bean.file, bean.previewPath);
                            analyseTrackSent(msgInfo, message, conversationId, elapsedTime, true);
                            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "MsgSentSuccess", new TrackMap("msgType", trackType).addMap("imChannel", "wx").addMap("messageId", message.getId()).addMap("channel", msgInfo.getChannel()));
                        }

                        @Override
                        public void onError(Throwable error, String info) {
                            final long elapsedTime = SystemClock.elapsedRealtime() - sentTimeBefore;
                            if (callback != null) {
                                callback.onSendMsgError(message, error, info);
                            }

                            MessageOssUtils.deleteVideoThumbnailFile(bean.file, bean.previewPath);
                            analyseTrackSent(msgInfo, message, conversationId, elapsedTime, false);
                            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "MsgSentFailed", new TrackMap("msgType", trackType).addMap("imChannel", "wx")
                                    .addMap("errCode", error.getMessage()).addMap("errMsg", info).addMap("channel", msgInfo.getChannel()));
                        }

                        @Override
                        public void onProgress(int progress) {
                            if (callback != null) {
                                callback.onProgress(message, progress);
                            }
                        }
                    });

                    monitorTrackSendChat(msgInfo.getTrackType(), message);
                }
            }

            @Override
            public void onError(String code, String msg) {
                // An upload error clears the pool entry and reports against the placeholder with
                // the same Send Cancel throwable and -1000 info that checkSendMediaCancel uses.
                OssMessageSendingPool.getPool().removeWxOssLocalMsgSending(ossLocalMsg.getId());
                if (callback != null) {
                    callback.onSendMsgError(ossLocalMsg, new Throwable("Send Cancel"), "-1000");
                }
            }
        });
    }

    /**
     * File counterpart of sendMsgByOssUpload: uploads the asset's file path with localFile set to
     * true and replaces the placeholder with a card text message.
     */
    private void sendFileMsgByOss(final ImTarget imTarget, final MediaAsset mediaAsset, final ImMessage ossLocalMsg,
                                 String mimeType, final ImMsgInfo msgInfo, final MessageSendCallback callback) {
        final String conversationId = imTarget.conversationId;
        final String trackType = msgInfo.getTrackType();
        final String selfLoginId = imTarget.getSelfLoginId();
        final String targetLoginId = ImUtils.getLoginIdByLongId(conversationId);
        final MediaInfo mediaInfo = new MediaInfo.Builder(mediaAsset.getFilePath(), mimeType, selfLoginId, targetLoginId)
                .trackType(trackType)
                .localFile(true)
                .build();

        ImCloudFileInterface.getInstance().sendMedia(getContext(), mediaInfo, new SendCallback() {
            @Override
            public void onReady() {
                MessageOssFileUploadTrack.onMsgStartUpload(trackType, mediaAsset.getFileSize(), "wx");
            }

            @Override
            public void onProgress(int progress) {
                // Duration is always 0 for files; the size comes from the asset.
                MessageOssFileStateBroadcast.sendMsgStateChangeBroadcast(ossLocalMsg.getId(), ossLocalMsg.getClientId(),
                        progress, mediaAsset.getFileSize(), 0);

                if (callback != null) {
                    callback.onProgress(ossLocalMsg, progress);
                }
            }

            @Override
            public void onFinish(List<SendCloudResult> result) {
                // Files are checked for cancellation on every finish, whatever their kind.
                if (checkSendMediaCancel(ossLocalMsg, callback)) {
                    return;
                }

                if (result != null && !result.isEmpty()) {
                    OssMessageSendingPool.getPool().removeWxOssLocalMsgSending(ossLocalMsg.getId());
                    DeletedMsgHolder.getInstance().pushMsg(ossLocalMsg);
                    mImContext.getMessageService().deleteMessage(ossLocalMsg, null);
                    MessageOssFileStateBroadcast.sendMsgStateOverBroadcast(ossLocalMsg.getId(), ossLocalMsg.getClientId());

                    Map<String, String> extraMap = msgInfo.getExtra();
                    if (extraMap == null) {
                        extraMap = new HashMap<>();
                    }
                    // The file path is stored under localFakeVideoPath and the icon resource id,
                    // as a string, under localFakeImgPath.
                    extraMap.put("localFakeVideoPath", mediaAsset.getFilePath());
                    extraMap.put("localFakeImgPath", String.valueOf(mediaAsset.getIconRes()));

                    final ImMessage message = mImContext.getMessageFactory().createTextMessage(getSelf(imTarget),
                            conversationId, result.get(0).fileCardUrl, extraMap);
                    final long sentTimeBefore = SystemClock.elapsedRealtime();
                    doSendMessage(message, new ImCallback() {

                        @Override
                        public void onSuccess(Object data) {
                            final long elapsedTime = SystemClock.elapsedRealtime() - sentTimeBefore;
                            if (callback != null) {
                                callback.onSendMsgSuccess(message);
                            }

                            analyseTrackSent(msgInfo, message, conversationId, elapsedTime, true);
                            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "MsgSentSuccess", new TrackMap("msgType", trackType).addMap("imChannel", "wx").addMap("messageId", message.getId()).addMap("channel", msgInfo.getChannel()));
                        }

                        @Override
                        public void onError(Throwable error, String info) {
                            final long elapsedTime = SystemClock.elapsedRealtime() - sentTimeBefore;
                            if (callback != null) {
                                callback.onSendMsgError(message, error, info);
                            }

                            analyseTrackSent(msgInfo, message, conversationId, elapsedTime, false);
                            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "MsgSentFailed", new TrackMap("msgType", trackType).addMap("imChannel", "wx")
                                    .addMap("errCode", error.getMessage()).addMap("errMsg", info).addMap("channel", msgInfo.getChannel()));
                        }

                        @Override
                        public void onProgress(int progress) {
                            if (callback != null) {
                                callback.onProgress(message, progress);
                            }
                        }
                    });

                    monitorTrackSendChat(msgInfo.getTrackType(), message);
                }
            }

            @Override
            public void onError(String code, String msg) {
                OssMessageSendingPool.getPool().removeWxOssLocalMsgSending(ossLocalMsg.getId());
                if (callback != null) {
                    callback.onSendMsgError(ossLocalMsg, new Throwable("Send Cancel"), "-1000");
                }
            }
        });
    }

    @Override
    public void sendSystemMsg(String text, ImTarget imTarget, ImMsgInfo msgInfo, MessageSendCallback callback) {
        // A null msgInfo becomes a plain new ImMsgInfo here, not one from buildImMsgInfo as in
        // sendText.
        final ImMsgInfo tempMsgInfo = (msgInfo == null) ? new ImMsgInfo() : msgInfo;
        sendSysTextMessage(text, imTarget, tempMsgInfo, callback);
    }

    @Override
    public void resendMessage(String messageId, ImTarget imTarget, final MessageSendCallback callback) {
        // The message is looked up in the target conversation; a missing message is reported with
        // all-null arguments and nothing is sent.
        final ImMessage message = mImContext.getMessageService().getMessage(messageId, imTarget.conversationId);
        if (message == null) {
            if (callback != null) {
                callback.onSendMsgError(null, null, null);
            }
            return;
        }

        // Resent through doSendMessage so the send status is updated, but no business tracking or
        // monitoring is recorded.
        doSendMessage(message, new ImCallback() {
            @Override
            public void onSuccess(Object data) {
                if (callback != null) {
                    callback.onSendMsgSuccess(message);
                }
            }

            @Override
            public void onError(Throwable error, String info) {
                if (callback != null) {
                    callback.onSendMsgError(message, error, info);
                }
            }

            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(message, progress);
                }
            }
        });
    }

    @Override
    public void cancelSendMessage(ImMessage message) {
        // Removes the message from the sending pool; the OSS flows read cancellation from the same
        // pool in checkSendMediaCancel.
        OssMessageSendingPool.getPool().removeOssLocalMsgSending(message);
    }

    @Override
    public void forwardMessage(String messageId, ImTarget targetConversation, MessageSendCallback callback) {
        // The message is looked up in the target conversation; if it is missing nothing is
        // forwarded and the callback is never called.
        ImMessage message = mImContext.getMessageService().getMessage(messageId, targetConversation.conversationId);
        if (message != null) {
            forwardMessage(message, targetConversation, callback);
        }
    }

    @Override
    public void forwardMessage(ImMessage message, ImTarget targetConversation, MessageSendCallback callback) {
        // A null callback is passed on as a null ImCallback; otherwise success and error are
        // reported with the original message.
        mImContext.getMessageService().forwardMessage(message, targetConversation, callback == null ? null : new ImCallback() {
            @Override
            public void onSuccess(Object data) {
                callback.onSendMsgSuccess(message);
            }

            @Override
            public void onError(Throwable error, String info) {
                callback.onSendMsgError(message, error, info);
            }
        });
    }

    /**
     * Builds a text message with scene extras from HermesAtmUtils; when msgInfo has a trace id,
     * translation info is added as JSON and the local extras are passed to the factory.
     */
    private void doSendTextMessage(String content, final ImTarget imTarget, final ImMsgInfo msgInfo, final MessageSendCallback callback) {
        final String conversationId = imTarget.conversationId;

        Map<String, String> extraInfo = HermesAtmUtils.addMsgSceneExtra(msgInfo.getExtra(), msgInfo);
        ImMessage msg;
        if (TextUtils.isEmpty(msgInfo.getTraceId())) {
            msg = mImContext.getMessageFactory().createTextMessage(getSelf(imTarget), conversationId, content, extraInfo);
            // Only this branch applies msgInfo.isLocal(); the translation branch does not set the
            // local flag.
            msg.setLocalMsg(msgInfo.isLocal());
        } else {
            String jsonString = null;
            // If JSON serialisation throws, jsonString stays null and is still stored under
            // inputTranslateInfo.
            try {
                TranslateMessageExtra messageExtra = new TranslateMessageExtra(msgInfo.getTraceId(), msgInfo.isSourceEdited());
                jsonString = JsonMapper.getJsonString(messageExtra);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Map<String, String> translateExtraInfo;
            // singletonMap gives an immutable one-entry map when there are no scene extras;
            // otherwise the extras are copied so the map returned by addMsgSceneExtra is not
            // modified.
            if (extraInfo == null) {
                translateExtraInfo = Collections.singletonMap("inputTranslateInfo", jsonString);
            } else {
                translateExtraInfo = new HashMap<>(extraInfo);
                translateExtraInfo.put("inputTranslateInfo", jsonString);
            }
            msg = mImContext.getMessageFactory().createTextMessage(getSelf(imTarget), conversationId, content,
                    translateExtraInfo, msgInfo.getLocalExtra());
        }

        // Monitoring runs before the send, so it is recorded even if sending later fails; local
        // messages are skipped inside monitorTrackSendChat.
        monitorTrackSendChat(msgInfo.getTrackType(), msg);
        final long sentTimeBefore = SystemClock.elapsedRealtime();
        // Final copy so the anonymous callback can capture the message.
        final ImMessage message = msg;
        doSendMessage(message, new ImCallback() {

            @Override
            public void onSuccess(Object o) {
                final long elapsedTime = SystemClock.elapsedRealtime() - sentTimeBefore;

                if (callback != null) {
                    callback.onSendMsgSuccess(message);
                }

                analyseTrackSent(msgInfo, message, conversationId, elapsedTime, true);
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "MsgSentSuccess",
                        new TrackMap("msgType", msgInfo.getTrackType()).addMap("imChannel", "wx"));
            }

            @Override
            public void onError(Throwable error, String info) {
                final long elapsedTime = SystemClock.elapsedRealtime() - sentTimeBefore;
                if (callback != null) {
                    callback.onSendMsgError(message, error, info);
                }

                analyseTrackSent(msgInfo, message, conversationId, elapsedTime, false);
                int code = 10000;
                String errMsg = error.getMessage();
                if (error instanceof ImException) {
                    code = ((ImException)error).getErrorCode();
                    errMsg = ((ImException)error).getErrorMessage();
                }
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "MsgSentFailed", new TrackMap("msgType", msgInfo.getTrackType()).addMap("imChannel", "wx")
                        .addMap("errCode", code).addMap("errMsg", errMsg));
            }

            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(message, progress);
                }
            }
        });
    }

    /**
     * Same flow as the plain text branch of doSendTextMessage, built with createSystemTextMessage
     * instead.
     */
    private void sendSysTextMessage(String content, final ImTarget imTarget, final ImMsgInfo msgInfo, final MessageSendCallback callback) {
        String conversationId = imTarget.conversationId;

        Map<String, String> extraInfo = HermesAtmUtils.addMsgSceneExtra(msgInfo.getExtra(), msgInfo);
        final ImMessage message = mImContext.getMessageFactory().createSystemTextMessage(getSelf(imTarget), conversationId, content, extraInfo);
        message.setLocalMsg(msgInfo.isLocal());

        monitorTrackSendChat(msgInfo.getTrackType(), message);

        final long sentTimeBefore = SystemClock.elapsedRealtime();
        doSendMessage(message, new ImCallback() {

            @Override
            public void onSuccess(Object o) {
                final long elapsedTime = SystemClock.elapsedRealtime() - sentTimeBefore;

                if (callback != null) {
                    callback.onSendMsgSuccess(message);
                }

                analyseTrackSent(msgInfo, message, conversationId, elapsedTime, true);
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "MsgSentSuccess", new TrackMap("msgType", msgInfo.getTrackType()).addMap("imChannel", "wx"));
            }

            @Override
            public void onError(Throwable error, String info) {
                final long elapsedTime = SystemClock.elapsedRealtime() - sentTimeBefore;
                if (callback != null) {
                    callback.onSendMsgError(message, error, info);
                }

                analyseTrackSent(msgInfo, message, conversationId, elapsedTime, false);
                int code = 10000;
                String errMsg = error.getMessage();
                if (error instanceof ImException) {
                    code = ((ImException) error).getErrorCode();
                    errMsg = ((ImException) error).getErrorMessage();
                }

                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "MsgSentFailed", new TrackMap("msgType", msgInfo.getTrackType()).addMap("imChannel", "wx")
                        .addMap("errCode", code).addMap("errMsg", errMsg));
            }

            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(message, progress);
                }
            }
        });
    }

    /**
     * Common sender: sets the message's send status before passing the outcome on, and calls
     * markHaveChat after either success or failure.
     */
    private void doSendMessage(ImMessage message, final ImCallback imCallback) {
        mMessageService.sendMessage(message, new ImCallback() {

            @Override
            public void onSuccess(Object data) {
                // Status is set first so callbacks see the updated state; the translation source
                // is saved only on success.
                message.setSendStatus(ImMessage.SendStatus._SEND_SUCCESS);
                HermesAtmUtils.saveSendMessageTranslateSource(message);

                if (imCallback != null) {
                    imCallback.onSuccess(data);
                }

                HermesAtmUtils.markHaveChat();
            }

            @Override
            public void onError(Throwable error, String info) {
                message.setSendStatus(ImMessage.SendStatus._SEND_FAILED);
                if (imCallback != null) {
                    imCallback.onError(error, info);
                }

                HermesAtmUtils.markHaveChat();
            }

            @Override
            public void onProgress(int i) {
                if (imCallback != null) {
                    imCallback.onProgress(i);
                }
            }
        });
    }

    /**
     * Voice messages are built from the asset's file path, play time and size with the fixed
     * format amr.
     */
    private void doSendAudio(MediaAsset mediaAsset, ImTarget imTarget, final ImMsgInfo msgInfo, final MessageSendCallback callback) {
        final String conversationId = imTarget.conversationId;
        msgInfo.setTrackType("voice");

        final ImMessage message = mImContext.getMessageFactory().createAudioMessage(getSelf(imTarget),
                conversationId, mediaAsset.getFilePath(), mediaAsset.getPlayTime(), mediaAsset.getFileSize(), "amr", msgInfo.getExtra());

        final long sentTimeBefore = SystemClock.elapsedRealtime();
        doSendMessage(message, new ImCallback() {

            @Override
            public void onSuccess(Object o) {
                final long elapsedTime = SystemClock.elapsedRealtime() - sentTimeBefore;

                if (callback != null) {
                    callback.onSendMsgSuccess(message);
                }

                analyseTrackSent(msgInfo, message, conversationId, elapsedTime, true);
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "MsgSentSuccess", new TrackMap("msgType", "voice").addMap("imChannel", "wx"));
                // Monitoring here runs after the outcome, on both success and failure.
                monitorTrackSendChat("voice", message);
            }

            @Override
            public void onError(Throwable error, String info) {
                final long elapsedTime = SystemClock.elapsedRealtime() - sentTimeBefore;
                if (callback != null) {
                    callback.onSendMsgError(message, error, null);
                }

                analyseTrackSent(msgInfo, message, conversationId, elapsedTime, false);
                int code = 10000;
                String errMsg = error.getMessage();
                if (error instanceof ImException) {
                    code = ((ImException) error).getErrorCode();
                    errMsg = ((ImException) error).getErrorMessage();
                }

                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "MsgSentFailed",
                        new TrackMap("msgType", "voice").addMap("imChannel", "wx")
                        .addMap("errCode", code).addMap("errMsg", errMsg));
                monitorTrackSendChat("voice", message);
            }

            @Override
            public void onProgress(int i) {
                if (callback != null) {
                    callback.onProgress(message, i);
                }
            }
        });
    }

    @Override
    public Context getContext() {
        // Returns null before setContext is called or once the referenced context has been
        // collected.
        return mContextRef != null ? mContextRef.get() : null;
    }

    @Override
    public void setContext(Context context) {
        // Replaces any earlier reference; only a weak reference is kept.
        mContextRef = new WeakReference<>(context);
    }

    @Override
    public void setPageInfo(PageTrackInfo pageInfo) {
        mPageTrackInfo = pageInfo;
    }

    @Override
    public void loadMessageList(String currentMessageId, String conversationId, Conversation conversation,
                                      boolean reload, String instanceId, ImCallback<ArrayList<ImMessage>> callback) {
        // With no current message, listing starts from an anchor with special time 0 and honours
        // the conversation and reload arguments.
        if (TextUtils.isEmpty(currentMessageId)) {
            MessageAnchor anchor = new MessageAnchor(0);
            anchor.setSpecialMsgTime(0);
            mMessageService.listMessages(conversationId, conversation, anchor, reload, instanceId, callback);
        } else {
            ImMessage message = getMessage(currentMessageId, conversationId);
            // If the current message cannot be found, the method returns without calling the
            // callback.
            if (message == null) {
                return;
            }

            MessageAnchor anchor = new MessageAnchor(0);
            // Otherwise the anchor is set to that message's send time, with conversation null and
            // reload false.
            anchor.setSpecialMsgTime(message.getSendTimeInMillisecond());
            mMessageService.listMessages(conversationId, null, anchor, false, instanceId, callback);
        }
    }

    @Override
    public void loadMoreMessages(String currentMessageId, String conversationId, String instanceId, ImCallback<ArrayList<ImMessage>> callback) {
        // Anchor built with 1 and no special time; the conversation is passed as null and reload
        // as false.
        MessageAnchor anchor = new MessageAnchor(1);
        mMessageService.listMessages(conversationId, null, anchor, false, instanceId, callback);
    }

    @Override
    public void loadNewMessage(String currentMessageId, Conversation conversation, ImCallback<ArrayList<ImMessage>> callback) {
        if (callback != null) {
            // Always completes at once with an empty list; no service call is made.
            callback.onSuccess(new ArrayList<ImMessage>());
        }
    }

    @Override
    public ImMessage getMessage(String messageId, String conversationId) {
        return mMessageService.getMessage(messageId, conversationId);
    }

    @Override
    public void getMessage(String messageId, String conversationId, String instanceId, ImCallback<ImMessage> callback) {
        mMessageService.getMessage(messageId, conversationId, instanceId, callback);
    }

    @Override
    public ArrayList<ImMessage> getAllLoadMessages(String instanceId) {
        return mMessageService.getCurrentMessages(instanceId);
    }

    @Override
    public void searchMessage(String search, String anchorId, ImCallback<ArrayList<ImMessage>> callback) {
        mMessageService.searchMessage(search, anchorId, callback);
    }

    @Override
    public void deleteMessage(String targetId, String conversationId) {
        final ImMessage message = getMessage(targetId, conversationId);
        // The message is recorded in DeletedMsgHolder before the service deletes it, the same
        // order used for OSS placeholders.
        DeletedMsgHolder.getInstance().pushMsg(message);
        mMessageService.deleteMessage(message, null);
    }

    @Override
    public void addMessageChangedListener(String conversationId, MessageChangeListener listener) {
        // Listeners are stored per conversation, so removeMessageChangedListener unregisters the
        // one most recently added for that conversation, whatever listener it is given.
        mImMessageUpdateImpl = new ImMessageUpdateImpl(conversationId, this, listener);
        mImMessageUpdateImpls.put(conversationId, mImMessageUpdateImpl);
        mMessageService.addImMessageUpdateListener(conversationId, mImMessageUpdateImpl);
    }

    @Override
    public void removeMessageChangedListener(String conversationId, MessageChangeListener listener) {
        // Falls back to the most recently added listener when nothing is stored for the
        // conversation.
        ImMessageUpdateImpl updateImpl = mImMessageUpdateImpls.remove(conversationId);
        mMessageService.removeImMessageUpdateListener(conversationId, updateImpl != null ? updateImpl : mImMessageUpdateImpl);
    }

    @Override
    public boolean isSupportRecall(String messageId, String conversationId) {
        return isSupportRecall(getMessage(messageId, conversationId));
    }

    @Override
    public boolean isSupportRecall(ImMessage message) {
        // Recall rules: the message exists, was sent at most 120000 ms ago by wall clock, and was
        // authored by the current account. E.g. sent 90 s ago gives 90000 and is allowed; sent 150
        // s ago gives 150000 and is refused.
        if (message == null) {
            return false;
        }

        final long now = System.currentTimeMillis();
        final long sendTime = message.getSendTimeInMillisecond();
        if (now - sendTime > 120000) {
            return false;
        }

        // Authorship is decided against the current account, not the target's self id.
        final ImUser self = getSelf();
        if (self == null) {
            return false;
        }

        return TextUtils.equals(self.getId(), message.getAuthor().getId());
    }

    @Override
    public void recallMessage(String messageId, String conversationId, ImCallback callback) {
        recallMessage(getMessage(messageId, conversationId), callback);
    }

    @Override
    public void recallMessage(ImMessage message, ImCallback callback) {
        // The recall request is always issued first; the notice below depends only on the message,
        // the app type and an available context.
        mMessageService.recallMessage(message, callback);
        if (message != null && ImContextFactory.buyerApp() && getContext() != null) {
            // Preferences are read once and cached; when the key is absent the default true makes
            // the notice show on the next recall.
            if (mFirstRecallCache == null) {
                mFirstRecallCache = AppCacheSharedPreferences.getCacheBoolean(getContext(), "alibaba_first_recall", true);
            }

            if (mFirstRecallCache) {
                // The notice is a local system message built with the recalled message's author
                // and conversation and stored through sendLocalMessage.
                String content = getContext().getString(R.string.atm_recall_msg_limit);
                ImMessage recallMessage = HermesAtmUtils.createLocalSystemMessage(mImContext,
                        message.getAuthor(), message.getConversationId(), content);
                mMessageService.sendLocalMessage(recallMessage, null);
                // Both the preference and the cache are set to false so the notice appears only
                // once, across restarts and within this instance.
                AppCacheSharedPreferences.putCacheBoolean(getContext(), "alibaba_first_recall", false);
                mFirstRecallCache = false;
            }
        }
    }

    @Override
    public boolean isSupportReedit(String messageId, String conversationId) {
        return isSupportReedit(getMessage(messageId, conversationId));
    }

    @Override
    public boolean isSupportReedit(ImMessage message) {
        // Reedit rules, checked in order: extras present, originMsgType equal to the TEXT type
        // name, sent within REEDIT_TIME_MILLIS, non-empty content, and not a business card.
        if (message == null || message.getMessageElement() == null || message.getMessageElement().getExtraInfo() == null) {
            return false;
        }

        String originType = message.getMessageElement().getExtraInfo().get("originMsgType");
        if (TextUtils.isEmpty(originType) || !originType.equals(ImMessageElement.MessageType._TYPE_TEXT.name())) {
            return false;
        }

        final long now = System.currentTimeMillis();
        final long sendTime = message.getSendTimeInMillisecond();
        // E.g. sent 4 minutes ago gives 240000 ms, inside the 300000 ms window; 6 minutes gives
        // 360000 and is refused.
        if (now - sendTime > REEDIT_TIME_MILLIS) {
            return false;
        }

        if (TextUtils.isEmpty(message.getMessageElement().content())) {
            return false;
        }

        if (BusinessCardUtil.isBusinessCard(message)) {
            return false;
        }

        return true;
    }

    @Override
    public void copyMessage(String messageId, String conversationId) {
        // Any missing piece (context, message, element or content) makes the copy do nothing.
        Context context = getContext();
        if (context == null) {
            return;
        }

        ImMessage message = getMessage(messageId, conversationId);
        if (message == null || message.getMessageElement() == null) {
            return;
        }

        final String content = message.getMessageElement().content();
        if (!TextUtils.isEmpty(content)) {
            HermesUtils.copyText(context, content);
        }
    }

    @Override
    public void markMessageRead(String conversationId, String messageId, ImCallback callback) {
        // A message not found in the conversation is skipped and the callback is not called.
        ImMessage message = getMessage(messageId, conversationId);
        if (message != null) {
            mMessageService.setMessageReaded(conversationId, message, callback);
        }
    }

    @Override
    public void markMessageRead(String conversationId, List<String> messageIds, ImCallback callback) {
        // Ids not found are dropped, and the service is still called with an empty list when none
        // remain; a null list does nothing.
        if (messageIds != null) {
            List<ImMessage> messages = new ArrayList<>();
            for (String messageId : messageIds) {
                ImMessage message = getMessage(messageId, conversationId);
                if (message != null) {
                    messages.add(message);
                }
            }
            mMessageService.setMessageReaded(conversationId, messages, callback);
        }
    }

    @Override
    public void markAllReaded() {
        mMessageService.markAllReaded();
    }

    @Override
    public void uploadMediaOss(MediaAsset mediaAsset, boolean fromCamera, final String targetLoginId, ImMsgInfo msgInfo, final SendCallback sendCallback) {
        // Uploads media to OSS without creating any chat message; the upload result goes straight
        // to sendCallback.
        final ImMsgInfo tempMsgInfo = (msgInfo == null) ? new ImMsgInfo() : msgInfo;
        // Same extension fallback as sendAssets.
        if (TextUtils.isEmpty(mediaAsset.getMimeType())) {
            String ext = NirvanaFileUtil.getExtName(mediaAsset.getOriginPath());
            if (ext == null || ext.contains("/")) {
                if (mediaAsset.isVideo()) {
                    ext = "mp4";
                } else if (mediaAsset.isImage()) {
                    ext = "png";
                } else {
                    ext = "";
                }
            }
            mediaAsset.setMimeType(ext);
        }

        // The channel is forced to 1 (OSS) without consulting getMediaChannel.
        mediaAsset.setChannelType(1);
        tempMsgInfo.setChannel(1);
        if (mediaAsset.isVideo()) {
            tempMsgInfo.setTrackType("videoCard");
            // Compression progress is ignored; only the compressed file path is uploaded.
            ImInputUtils.compressMp4(new File(mediaAsset.getOriginPath()), new ImInputUtils.MediaCompressCallback() {
                @Override
                public void onCompressing(float progress) {
                }

                @Override
                public void onCompressed(MediaCompress bean) {
                    uploadToOss(tempMsgInfo, targetLoginId, bean.filePath, mediaAsset.getMimeType(), sendCallback);
                }
            });
        } else {
            tempMsgInfo.setTrackType("imageCard");
            ImInputUtils.compressImage(new File(mediaAsset.getOriginPath()), mediaAsset.isDeleteAfterSend(), fromCamera, new ImInputUtils.MediaCompressCallback() {
                @Override
                public void onCompressed(MediaCompress bean) {
                    uploadToOss(tempMsgInfo, targetLoginId, bean.filePath, mediaAsset.getMimeType(), sendCallback);
                }
            });
        }
    }

    /**
     * Relays each upload event to callback unchanged, skipping it when callback is null; the self
     * id is the current account's login id.
     */
    private void uploadToOss(ImMsgInfo msgInfo, String targetLoginId, String filePath, String mimeType, final SendCallback callback) {
        final String trackType = msgInfo.getTrackType();
        final String selfLoginId = MemberInterface.getInstance().getCurrentAccountLoginId();
        final MediaInfo mediaInfo = new MediaInfo.Builder(filePath, mimeType, selfLoginId, targetLoginId)
                .trackType(trackType)
                .build();

        ImCloudFileInterface.getInstance().sendMedia(getContext(), mediaInfo, new SendCallback() {
            @Override
            public void onReady() {
                if (callback != null) {
                    callback.onReady();
                }
            }

            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onFinish(List<SendCloudResult> result) {
                if (callback != null) {
                    callback.onFinish(result);
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    // 0: WX channel, 1: OSS channel
    private int getMediaChannel(MediaAsset mediaAsset, String conversationId) {
        // Decision order: an asset forced onto WX gives 0; a video gives 1 in the buyer app, else
        // 0 in a tribe or its own channel type; a file gives 1; an image gives 0 in a tribe, else
        // 1 only when the AB bucket is empty or oss. E.g. an image in a non-tribe chat with bucket
        // oss returns 1.
        if (mediaAsset.isForceUseWxChannel()) {
            return 0;
        }

        if (mediaAsset.isVideo()) {
            if (ImContextFactory.buyerApp()) {
                return 1;
            } else {
                return !ImUtils.isTribe(conversationId) ? mediaAsset.getChannelType() : 0;
            }
        }

        if (mediaAsset.isFile()) {
            return 1;
        } else {
            return ImUtils.isTribe(conversationId) ? 0 : (sendImageVideoUseOssABTest() ? 1 : 0);
        }
    }

    /**
     * Returns true and reports Send Cancel with info -1000 when the pool marks this placeholder as
     * cancelled; each call after a true result reports the error again.
     */
    private boolean checkSendMediaCancel(ImMessage ossLocalMsg, MessageSendCallback callback) {
        if (OssMessageSendingPool.getPool().checkWXSendMediaCancel(ossLocalMsg.getId())) {
            if (callback != null) {
                callback.onSendMsgError(ossLocalMsg, new Throwable("Send Cancel"), "-1000");
            }
            return true;
        } else {
            return false;
        }
    }

    @Deprecated
    private ImUser getSelf() {
        // Resolves the current account's user; only isSupportRecall uses it.
        String loginId = MemberInterface.getInstance().getCurrentAccountLoginId();
        return mImContext.getUser(loginId);
    }

    private ImUser getSelf(ImTarget imTarget) {
        // Resolves the sender from the target's self login id; used for every outgoing message.
        return mImContext.getUser(imTarget.getSelfLoginId());
    }

    private boolean sendImageVideoUseOssABTest() {
        // The bucket comes from a different experiment in the buyer app than elsewhere and is
        // fetched once and cached; an empty bucket or oss selects OSS, any other value selects WX.
        if (mSendImageAb == null) {
            if (ImContextFactory.buyerApp()) {
                mSendImageAb = ABTestInterface.getInstance().getBucket("OSSImageUpload", "ImageABTest");
            } else {
                mSendImageAb = ABTestInterface.getInstance().getBucket("AndroidIm", "OssChannel");
            }
        }

        return TextUtils.isEmpty(mSendImageAb) || "oss".equals(mSendImageAb);
    }

    private void monitorTrackSendChat(String type, ImMessage message) {
        // Local messages are skipped; a null message is still counted.
        if (message != null && message.isLocalMsg()) {
            return;
        }

        TrackMap trackMap = new TrackMap("imChannel", "wx");
        trackMap.put("type", type);
        trackMap.put("login", HermesUtils.getIMLoginState());
        MonitorTrackInterface.getInstance().sendCustomEvent("SendChat", trackMap);
    }

    private void analyseTrackSent(ImMsgInfo msgInfo, ImMessage message, String sideMemberId,
                                  long elapsedTime, boolean success) {
        // Skips null and local messages, so placeholders never produce Sent events.
        if (message == null || message.isLocalMsg()) {
            return;
        }

        String sourcePage = msgInfo.getFromPage();
        TrackMap trackMap = new TrackMap("imChannel", "wx");
        if (!TextUtils.isEmpty(sourcePage)) {
            trackMap.put("source_page", sourcePage);
            String fromBizId = msgInfo.getFromBizId();
            // productid is added only when the source page is product_detail and a biz id exists.
            if (TextUtils.equals(sourcePage, "product_detail") && fromBizId != null) {
                trackMap.put("productid", fromBizId);
            }
        }
        trackMap.put("side_mbr_id", sideMemberId);
        trackMap.put("msgId", message.getId());
        trackMap.put("time", String.valueOf(elapsedTime));
        trackMap.put("success", success ? "1" : "0");
        // Login state is recorded only for failures.
        if (!success) {
            trackMap.put("login", HermesUtils.getIMLoginState());
        }
        trackMap.put("type", msgInfo.getTrackType());
        if (!TextUtils.isEmpty(msgInfo.getChannel())) {
            trackMap.put("channel", msgInfo.getChannel());
        }
        // degradeConfig is 0 when the channel reset AB test is closed and 1 otherwise; hasDegrade
        // is 1 once a channel reset has happened.
        trackMap.put("degradeConfig", ImChannelHelper.getInstance().resetChannelABTestClose() ? "0" : "1");
        trackMap.put("hasDegrade", ImChannelHelper.getInstance().hasResetChannel() ? "1" : "0");

        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "Sent", trackMap);
    }
}
