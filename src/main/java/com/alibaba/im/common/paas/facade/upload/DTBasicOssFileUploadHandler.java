/*
 * Uploads a message's local file to cloud storage through SendAssetManager and reports the outcome
 * to a FileUpdateListener, with the handler itself acting as the SendCallback that receives upload
 * events. execute adds the message's client id to the sending pool and uploads a MediaInfo built
 * from the sender, the receivers and the conversation id; onError and onFinish both remove that id
 * before they notify the listener. For video, uploadVideoToOss first finds a compressed file: it
 * checks the memory cache, then the database cache in an Async job, and otherwise compresses anew.
 * writeVideoMeta then copies the compression figures into the message before the upload starts.
 * mTargetFilePath, mFileSize and mDuration are mutable state that the video path rewrites and that
 * progress broadcasts and the built media info read.
 */
package com.alibaba.im.common.paas.facade.upload;

import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.dingpaas.aim.AIMMsgCustomContent;
import com.alibaba.dingpaas.base.DPSUserId;
import com.alibaba.im.common.cloud.SendCallback;
import com.alibaba.im.common.cloud.SendCloudResult;
import com.alibaba.im.common.message.FileUpdateListener;
import android.alibaba.im.common.message.utils.MessageOssFileStateBroadcast;
import com.alibaba.im.common.message.utils.MessageOssFileUploadTrack;
import android.alibaba.im.common.message.utils.OssMessageSendingPool;
import com.alibaba.im.common.model.cloud.ImOssError;
import com.alibaba.im.common.model.cloud.MediaInfo;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import android.alibaba.im.common.model.media.MediaCompress;
import com.alibaba.im.common.model.media.VideoCompressCache;
import com.alibaba.im.common.oss.SendAssetManager;
import com.alibaba.im.common.presenter.PresenterVideoCompress;
import com.alibaba.im.common.utils.ImVideoCompressUtils;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.android.picture.cdn.util.FilenameUtils;
import com.alibaba.intl.mediastore.MediaStoreUtil;
import android.alibaba.openatm.openim.factory.PaasMessageUtils;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.alibaba.openatm.util.MapUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DTBasicOssFileUploadHandler implements SendCallback {

    /**
     * Labels for where the video compression data came from; they are written into the local
     * extension and passed to tracking, and only COMPRESS_FROM_NORMAL keeps a nonzero compression
     * time.
     */
    public final static String COMPRESS_FROM_MEMORY = "memory";
    public final static String COMPRESS_FROM_DATABASE = "database";
    public final static String COMPRESS_FROM_NORMAL = "normal";
    protected static final String TAG = "OssFileUploadHandler";
    protected final Context mContext;
    protected final AIMMessage mMessage;
    protected final String mTrackType;
    protected final FileUpdateListener mListener;
    /**
     * Keeps the constructor's path; mTargetFilePath starts equal to it but is replaced on the
     * video path, first by the video's local path and then by the compressed file's path.
     */
    protected final String mOriginalFilePath;
    protected String mTargetFilePath;
    /**
     * Both ids are copied from the message at construction and stay null when no message is given;
     * the client id is the key used in the sending pool and in the broadcasts.
     */
    protected String mMessageId = null;
    protected String mMessageClientId = null;

    /**
     * When true, onProgress also forwards the percentage to the listener, not just the broadcast.
     */
    protected boolean needCallListenersProgress = true;
    /**
     * Reported with progress broadcasts and the start-upload track; it stays 0 unless
     * writeVideoMeta sets it from compression data.
     */
    protected long mFileSize = 0;

    /**
     * Rewrites the custom content JSON with the thumbnail URL, md5 and redirect URL under "pic",
     * "md5" and "url"; if the content is missing or is not valid JSON, getOriginalData gives null
     * and the message is left unchanged.
     */
    private void addBizArgsToVideoMessage(SendCloudResult sendCloudResult) {
        Map<String, String> originData = getOriginalData();
        if (originData != null) {
            originData.put("pic", sendCloudResult.thumbnailUrl);
            originData.put("md5", sendCloudResult.md5);
            originData.put("url", sendCloudResult.redirectFileUrl);

            PaasMessageUtils.setOriginalDataWithString(mMessage, originData);
        }
    }

    public DTBasicOssFileUploadHandler(Context context,
                                       String trackType,
                                       String targetFilePath,
                                       AIMMessage message,
                                       FileUpdateListener listener) {
        mContext = context;
        mTrackType = trackType;
        // Both paths start from the given file; only mTargetFilePath is reassigned later.
        mOriginalFilePath = mTargetFilePath = targetFilePath;
        mListener = listener;
        mMessage = message;
        if (message != null) {
            mMessageId = message.getMid();
            mMessageClientId = message.getLocalid();
        }
    }

    /**
     * The self id is the sender's uid, and the target id is the uid of the first receiver that
     * differs from it, e.g. sender "a" with receivers ["a","b","c"] gives target "b"; mMessage is
     * dereferenced without a null check.
     */
    @VisibleForTesting
    public MediaInfo buildTargetMediaInfo() {
        String selfAlIId = null;
        String targetAlIId = null;
        if (mMessage.getSender() != null) {
            selfAlIId = mMessage.getSender().getUid();
            if (mMessage.getReceivers() != null) {
                // first receiver that is not the sender
                for (DPSUserId item : mMessage.getReceivers()) {
                    if (!TextUtils.equals(selfAlIId, item.getUid())) {
                        targetAlIId = item.getUid();
                        break;
                    }
                }
            }
        }

        // Emits a monitoring event with result "0" when the ids look unusable: there is no sender
        // id, there is no target in a non-tribe conversation, or the two ids are equal. The media
        // info is still built and returned afterwards.
        if (TextUtils.isEmpty(selfAlIId) || (TextUtils.isEmpty(targetAlIId) && !ImUtils.isTribe(mMessage.cid)) || TextUtils.equals(selfAlIId, targetAlIId)) {
            ImUtils.monitorUT("IMUploadBuildInfo", new TrackMap("result", "0")
                .addMap("cId", mMessage.cid)
                .addMap("tribe", ImUtils.isTribe(mMessage.cid))
                .addMap("selfAliId", selfAlIId)
                .addMap("targetAliId", targetAlIId));
        }

        // The extension comes from the current target path, so on the video path it belongs to the
        // compressed file.
        String ext = FilenameUtils.getExtension(mTargetFilePath);
        MediaInfo.Builder builder = new MediaInfo.Builder(mTargetFilePath, ext, selfAlIId, targetAlIId, mMessage.cid);
        return builder.trackType(mTrackType).localFile(true).extData(MapUtils.convertToObjMap(mMessage.getLocalExtension())).build();
    }

    public void execute() {
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "execute. TrackType=" + mTrackType + ",TargetFilePath=" + mTargetFilePath);
        }
        // 把此消息放入发送中队列
        OssMessageSendingPool.getPool().addPaasOssLocalMsgSending(mMessageClientId);

        sendMediaToOss();
    }

    @Override
    public void onError(@NonNull ImOssError ossError) {
        if (ImLog.debug()) {
            ImLog.eMsg(TAG, "onError. ossError=" + ossError);
        }
        // The pool entry is released before the listener hears of the failure.
        onOssUploadFinished();
        mListener.onError(ossError.getErrorCode(), ossError.getMsg());
    }

    @Override
    public void onFinish(List<SendCloudResult> cloudResults) {
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "onFinish. cloudResults=" + cloudResults);
        }
        // Clears the sending state before the result is checked, so the message leaves the pool
        // even when the listener then gets an error.
        onOssUploadFinished();
        MessageOssFileStateBroadcast.sendMsgStateOverBroadcast(mMessageId, mMessageClientId);
        AIMMsgCustomContent customContent = mMessage.getContent().getCustomContent();
        // Only the first result is used; a null or empty list, or a message without custom
        // content, is reported to the listener as an "Upload Error".
        if (cloudResults != null && cloudResults.size() > 0 && customContent != null) {
            SendCloudResult sendCloudResult = cloudResults.get(0);
            // The listener receives only the md5 as custom data, together with the redirect URL.
            Map<String, String> customData = new HashMap<>();
            customData.put("md5", sendCloudResult.md5);
            // Node ids are stored in the message extension before the listener is notified.
            setNodeIdToBasicMessageInfoExtParams(sendCloudResult);
            // Type 9 messages also get the URLs written into their custom content.
            if (customContent.getType() == 9) {
                addBizArgsToVideoMessage(sendCloudResult);
            }
            // 自定义data
            mListener.onFinish(sendCloudResult.redirectFileUrl, customData);
        } else {
            mListener.onError("Upload Error", "message type error");
        }
    }

    @Override
    public void onProgress(int percent) {
        if (needSendProgressChangeBroadcast()) {
            // Size and duration are whatever the fields hold now, so they are 0 unless
            // writeVideoMeta has run.
            MessageOssFileStateBroadcast.sendMsgStateChangeBroadcast(mMessageId, mMessageClientId, percent, getFileSize(),getDuration());
        }
        if (needCallListenersProgress) {
            if (ImLog.debug()) {
                ImLog.dMsg(TAG, "onProgress clientId=" + mMessageClientId + ",percent=" + percent);
            }
            mListener.onProgress(percent);
        }
    }

    @Override
    public void onReady() {
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "onReady. TrackType=" + mTrackType + ",TargetFilePath=" + mTargetFilePath);
        }
        // Tracks the start of the upload with the current file size, which on the video path is
        // the compressed size.
        MessageOssFileUploadTrack.onMsgStartUpload(mTrackType, getFileSize(), "dt");
    }

    /**
     * dt 视频上传oss（封面+视频），type=(9: 逻辑视频/“视频卡片”)
     */
    public void uploadVideoToOss() {
        // Registers the message as sending and sends a state-over broadcast before any compression
        // starts; onFinish sends that broadcast again once the upload ends.
        OssMessageSendingPool.getPool().addPaasOssLocalMsgSending(mMessageClientId);
        MessageOssFileStateBroadcast.sendMsgStateOverBroadcast(mMessageId, mMessageClientId);

        // The video's local path, taken from the custom content or else from the local extension,
        // becomes the target path and is the source for compression.
        final String originPath = getVideoLocalPath();
        mTargetFilePath = originPath;

        // With the cache flag on, a memory entry is used only when its target path is non-empty
        // and the file still exists. Otherwise the database is queried, and a missing or stale
        // entry, or a failed lookup, falls back to compression with caching enabled.
        if (ImAbUtils.sendVideoByCacheAb()) {
            VideoCompressCache videoCompressCache = PresenterVideoCompress.getInstance().getVideoCompressFromMemory(originPath);
            if (videoCompressCache != null && !TextUtils.isEmpty(videoCompressCache.targetFilePath) && MediaStoreUtil.isFilePathExists(videoCompressCache.targetFilePath)) {
                writeVideoMeta(originPath, videoCompressCache, COMPRESS_FROM_MEMORY);
                sendMediaToOss();
            } else {
                // The database lookup runs as an Async job; both the success callback and the
                // error callback go on to send the message.
                Async.on(new Job<VideoCompressCache>() {
                    @Override
                    public VideoCompressCache doJob() throws Exception {
                        return PresenterVideoCompress.getInstance().getVideoCompressFromDB(originPath);
                    }
                }).success(new Success<VideoCompressCache>() {
                    @Override
                    public void result(VideoCompressCache videoCompressCache) {
                        if (videoCompressCache != null && !TextUtils.isEmpty(videoCompressCache.targetFilePath) && MediaStoreUtil.isFilePathExists(videoCompressCache.targetFilePath)) {
                            writeVideoMeta(originPath, videoCompressCache, COMPRESS_FROM_DATABASE);
                            sendMediaToOss();
                        } else {
                            compressAndSend(originPath, true);
                        }
                    }
                }).error(new android.nirvana.core.async.contracts.Error() {
                    @Override
                    public void error(Exception e) {
                        compressAndSend(originPath, true);
                        e.printStackTrace();
                    }
                }).fireAsync();
            }
        } else {
            // With the flag off, every send compresses again and the result is not cached.
            compressAndSend(originPath, false);
        }
    }

    /**
     * Sets the duration, size and compressed path in the fields, so the next buildTargetMediaInfo
     * uploads the compressed file and progress reports its size. The same figures go into the
     * custom content and into two sets of local-extension keys. A database hit is promoted to the
     * memory cache so the next send of the same original path is served from memory.
     */
    public void writeVideoMeta(String originPath, VideoCompressCache videoCompressCache, String compressFrom) {
        mDuration = videoCompressCache.duration;
        mFileSize = videoCompressCache.size;
        mTargetFilePath = videoCompressCache.targetFilePath;

        writeIntoOriginalData(videoCompressCache, compressFrom);
        writeIntoExt(videoCompressCache, compressFrom);
        writeIntoLocalExt(videoCompressCache, compressFrom);

        if (COMPRESS_FROM_DATABASE.equals(compressFrom)) {
            PresenterVideoCompress.getInstance().saveVideoCompressToMemory(originPath, videoCompressCache);
        }
        PresenterVideoCompress.getInstance().videoCompressInfoTrackAsync(videoCompressCache, compressFrom);
    }

    /**
     * Compresses the original into an MP4 using the cover path; compression progress is ignored.
     * On completion the metadata is written and the upload is started before the cache entry is
     * saved.
     */
    private void compressAndSend(final String originPath, final boolean sendVideoByCache) {
        ImVideoCompressUtils.compressMp4(originPath, getCoverLocalPath(), new ImVideoCompressUtils.MediaCompressCallback() {
            @Override
            public void onCompressing(float percent) {
            }

            @Override
            public void onCompressed(MediaCompress result) {
                if (ImLog.debug()) {
                    ImLog.dMsg(TAG, "compressAndSend onCompressed. result=" + result);
                }
                VideoCompressCache videoCompressCache = new VideoCompressCache(result);
                writeVideoMeta(originPath, videoCompressCache, COMPRESS_FROM_NORMAL);
                sendMediaToOss();

                // The result is saved for later sends only when the caching flag was on.
                if (sendVideoByCache) {
                    PresenterVideoCompress.getInstance().saveVideoCompress(originPath, videoCompressCache);
                }
                MessageOssFileUploadTrack.trackVideoCompressed(result.size, "dt");
            }
        });
    }

    /**
     * Video duration from the compression data; it stays 0 for uploads that are not video.
     */
    protected long mDuration = 0;

    @VisibleForTesting
    public long getDuration() {
        return mDuration;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public int getMsgType() {
        return PaasMessageUtils.getMsgType(mMessage);
    }

    /**
     * Hook that subclasses can override; the base always broadcasts progress.
     */
    public boolean needSendProgressChangeBroadcast() {
        return true;
    }

    /**
     * Subclasses extend this to clean up after the upload as well as leaving the sending pool.
     */
    public void onOssUploadFinished() {
        OssMessageSendingPool.getPool().removePaasOssLocalMsgSending(mMessageClientId);
    }

    /**
     * The media info is built from the target path at the time of the call, so on the video path
     * this must run after writeVideoMeta.
     */
    public void sendMediaToOss() {
        SendAssetManager.sendToCloud(mContext, buildTargetMediaInfo(), this);
    }

    /**
     * Parses the custom content's binary data as UTF-8 JSON into a new map, returning null when
     * there is no custom content or parsing fails. Edits to the returned map reach the message
     * only through setOriginalDataWithString.
     */
    private Map<String, String> getOriginalData() {
        AIMMsgCustomContent customContent = mMessage.getContent().getCustomContent();
        if (customContent == null) {
            return null;
        } else {
            try {
                return JsonMapper.jsonToMap(new String(customContent.binaryData, StandardCharsets.UTF_8));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Looks for "video_local_path" in the custom JSON and falls back to the local extension when
     * the value is empty; when the custom content cannot be read, it returns null without checking
     * the local extension.
     */
    private String getVideoLocalPath() {
        Map<String, String> originData = getOriginalData();
        if (originData == null) {
            return null;
        }
        String videoLocalPath = originData.get("video_local_path");
        if (TextUtils.isEmpty(videoLocalPath)) {
            HashMap<String, String> localExt = mMessage.getLocalExtension();
            if (localExt != null) {
                videoLocalPath = localExt.get("video_local_path");
            }
        }
        return videoLocalPath;
    }

    /**
     * Same lookup for "cover_local_path", except that the local extension fallback is also used
     * when the custom content cannot be read.
     */
    private String getCoverLocalPath() {
        String localCoverLocal = null;
        Map<String, String> originData = getOriginalData();
        if (originData != null) {
            localCoverLocal = originData.get("cover_local_path");
        }
        if (TextUtils.isEmpty(localCoverLocal)) {
            HashMap<String, String> localExt = mMessage.getLocalExtension();
            if (localExt != null) {
                localCoverLocal = localExt.get("cover_local_path");
            }
        }
        return localCoverLocal;
    }

    /**
     * Does nothing unless both node ids are nonzero. It rewrites the "basicMessageInfo" JSON in
     * the message's extension, not its local extension, with both ids, and a parse or write
     * failure leaves the entry unchanged.
     */
    private void setNodeIdToBasicMessageInfoExtParams(SendCloudResult sendCloudResult) {
        if (sendCloudResult.nodeId == 0 || sendCloudResult.parentNodeId == 0) {
            return;
        }
        try {
            Map<String, String> localExt = mMessage.extension;
            String basicMessageInfo = localExt.get("basicMessageInfo");
            if (TextUtils.isEmpty(basicMessageInfo)) {
                return;
            }
            IcbuMessageExtraInfo.BasicInfo basicInfo = JsonMapper.json2pojo(basicMessageInfo, IcbuMessageExtraInfo.BasicInfo.class);
            basicInfo.getExtParams().editor().setNodeId(sendCloudResult.nodeId);
            basicInfo.getExtParams().editor().setParentNodeId(sendCloudResult.parentNodeId);
            localExt.put("basicMessageInfo", JsonMapper.getJsonString(basicInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates and attaches a local extension map if the message has none. The compression time is
     * kept only for fresh compressions; a memory hit with compressConsume 1200 writes "0".
     */
    private void writeIntoExt(VideoCompressCache videoCompressCache, String compressFrom) {
        HashMap<String, String> localExt = mMessage.getLocalExtension();
        if (localExt == null) {
            localExt = new HashMap<>();
            mMessage.localExtension = localExt;
        }

        localExt.put("compress", "true");

        localExt.put("duration", String.valueOf(videoCompressCache.duration));
        localExt.put("originalWidth", String.valueOf(videoCompressCache.originalWidth));
        localExt.put("originalHeight", String.valueOf(videoCompressCache.originalHeight));
        localExt.put("width", String.valueOf(videoCompressCache.width));
        localExt.put("height", String.valueOf(videoCompressCache.height));
        localExt.put("originalBitrate", String.valueOf(videoCompressCache.originalBitrate));
        localExt.put("bitrate", String.valueOf(videoCompressCache.bitrate));
        localExt.put("originalSize", String.valueOf(videoCompressCache.originalSize));
        localExt.put("size", String.valueOf(videoCompressCache.size));
        localExt.put("compressConsume", String.valueOf(COMPRESS_FROM_NORMAL.equals(compressFrom) ? videoCompressCache.compressConsume : 0L));
    }

    /**
     * Records the same figures under "compress_info_" keys plus the source label, again creating
     * the map if it is missing.
     */
    private void writeIntoLocalExt(VideoCompressCache videoCompressCache, String compressFrom) {
        HashMap<String, String> localExt = mMessage.getLocalExtension();
        if (localExt == null) {
            localExt = new HashMap<>();
            mMessage.localExtension = localExt;
        }
        localExt.put("compress_info_from", compressFrom);
        localExt.put("compress_info_compress_consume", String.valueOf(COMPRESS_FROM_NORMAL.equals(compressFrom) ? videoCompressCache.compressConsume : 0L));
        localExt.put("compress_info_duration", String.valueOf(videoCompressCache.duration));
        localExt.put("compress_info_original_size", String.valueOf(videoCompressCache.originalSize));
        localExt.put("compress_info_original_width", String.valueOf(videoCompressCache.originalWidth));
        localExt.put("compress_info_original_height", String.valueOf(videoCompressCache.originalHeight));
        localExt.put("compress_info_original_bitrate", String.valueOf(videoCompressCache.originalBitrate));
        localExt.put("compress_info_size", String.valueOf(videoCompressCache.size));
        localExt.put("compress_info_width", String.valueOf(videoCompressCache.width));
        localExt.put("compress_info_height", String.valueOf(videoCompressCache.height));
        localExt.put("compress_info_bitrate", String.valueOf(videoCompressCache.bitrate));

    }

    /**
     * Writes size, dimensions, duration and compression time into the custom content JSON. It does
     * nothing when that content cannot be read, and any failure while writing is swallowed.
     */
    private void writeIntoOriginalData(VideoCompressCache videoCompressCache, String compressFrom) {
        Map<String, String> originData = getOriginalData();
        if (originData == null) {
            return;
        }
        try {
            originData.put("duration", String.valueOf(videoCompressCache.duration));
            // 压缩前视频size
            originData.put("originalSize", String.valueOf(videoCompressCache.originalSize));
            originData.put("size", String.valueOf(videoCompressCache.size));
            originData.put("width", String.valueOf(videoCompressCache.width));
            originData.put("height", String.valueOf(videoCompressCache.height));
            originData.put("originalWidth", String.valueOf(videoCompressCache.originalWidth));
            originData.put("originalHeight", String.valueOf(videoCompressCache.originalHeight));
            originData.put("compressConsume", String.valueOf(COMPRESS_FROM_NORMAL.equals(compressFrom) ? videoCompressCache.compressConsume : 0L));

            PaasMessageUtils.setOriginalDataWithString(mMessage, originData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
