/*
 * Renders one video chat message as a list item. onBindView reads the video element from the
 * message, fills the holder's thumbnail, size and duration labels, preloads the video, and decides
 * whether the play button or an upload ring is shown. While the message is still in the OSS
 * sending pool, the item registers for upload-state updates, and handleUploadStateChanged drives
 * the ring; it stores the last percentage per message cache id so that a rebind restores it.
 * Tapping play opens the preview player and marks the message read. saveToFile downloads the video
 * through AssetHelper and asks the media scanner to index it. Resend either deletes a local
 * placeholder and broadcasts its original path, or sends the message again through the chat
 * presenter.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.hermes.im.chat.msg.utils.MediaCacheHelper;
import com.alibaba.hermes.im.conversation.ChatPerformanceManager;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.util.ImTrackUtils;
import com.alibaba.hermes.im.util.ImageUtil;
import com.alibaba.hermes.im.util.VideoItemHelper;
import com.alibaba.hermes.im.util.VideoPlayerHelper;
import com.alibaba.hermes.media.base.HermesMediaRouteInterface;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import android.alibaba.im.common.asset.AssetHelper;
import android.alibaba.im.common.asset.LoadListener;
import android.alibaba.im.common.asset.MediaId;
import android.alibaba.im.common.asset.ProgressListener;
import android.alibaba.im.common.message.utils.OssMessageSendingPool;
import android.alibaba.im.common.paas.PaasFacadeUtil;
import com.alibaba.im.common.utils.AtmFileUtils;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.im.common.utils.ImTrace;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.openim.factory.PaasMessageUtils;
import android.alibaba.openatm.openim.model.AtmVideoMessageElement;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class VideoChattingItem extends FileChattingItem {
    private static final String TAG = "VideoChattingItem";

    /**
     * Last known upload percentage for each message cache id. handleUploadStateChanged fills it
     * and onBindView reads it, so a recycled view shows the progress reached so far instead of 0.
     */
    private final Map<String, Integer> mProgressCache = new HashMap<String, Integer>();
    /**
     * Set in onBindView. A blank element is used when the message carries another element type, so
     * later reads of width, size or path still have an object to read from.
     */
    private AtmVideoMessageElement mElement;
    /**
     * Holder taken from the bound view's tag. It is null until onBindView runs, so every method
     * that touches it depends on an earlier bind.
     */
    private VideoChattingType.VideoItemHolder mHolder;
    /**
     * Media file id of the message, used as the thumbnail cache key and in load tracking. It stays
     * empty when the element is not a video element.
     */
    private String mFileId = "";

    /**
     * Result of updateAutoMsgTips from the last bind. While it is false, getContentBg returns 0
     * instead of the parent's bubble background.
     */
    private boolean mShowContentBg = false;

    public VideoChattingItem(Context context, ImMessage imMessage, int type, PresenterChat presenter, PageTrackInfo trackInfo, boolean isSender) {
        super(context, imMessage, type, presenter, trackInfo, isSender);
    }

    @Override
    public long getMessageBizType() {
        return 5L;
    }

    @Override
    public boolean autoMarkReaded() {
        return false;
    }

    @Override
    public boolean needClipCorners() {
        return true;
    }

    @Override
    public String getReplyType() {
        return "video";
    }

    @Override
    public int getContentBg(boolean isSender) {
        return mShowContentBg ? super.getContentBg(isSender) : 0;
    }

    @Override
    public void handleUploadStateChanged(Intent intent, String status, String messageId, int recoverUrl, int progress) {
        super.handleUploadStateChanged(intent, status, messageId, recoverUrl, progress);
        if (recoverUrl == 3 || recoverUrl == 0) {
            try {
                unregisterUploadStateObserver();
                mHolder.mPlayView.setVisibility(View.VISIBLE);
                mHolder.mRingProgressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (progress > 0 && progress <=100) {
            try {
                // show the ring progress bar if it is still hidden, then update it
                if (null != mHolder.mRingProgressBar) {
                    if (mHolder.mRingProgressBar.getVisibility() == View.GONE) {
                        mHolder.mPlayView.setVisibility(View.GONE);
                        mHolder.mRingProgressBar.setVisibility(View.VISIBLE);
                    }
                    mHolder.mRingProgressBar.setProgress(progress);
                    // Cached so that onBindView can restore this value, for example 40, after the
                    // view is recycled.
                    mProgressCache.put(mMessage.getCacheId(), progress);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isNeedShowSendFailed() {
        if (!showAsSendMessage()) {
            return false;
        }

        ImMessage.SendStatus sendStatus = mMessage.getSendStatus();
        if (sendStatus == ImMessage.SendStatus._SEND_SUCCESS) {
            return false;
        } else if (sendStatus == ImMessage.SendStatus._SEND_FAILED) {
            return true;
        } else {
            return isLocalSendingPlaceholder() && !AtmFileUtils.isOssLocalSending(mMessage);
        }
    }

    @Override
    public void onBindView(final View view, ImMessage imMessage, boolean isSender) {
        // VideoChattingType.onCreateView stored this holder as the view's tag.
        mHolder = (VideoChattingType.VideoItemHolder) view.getTag();
        if (imMessage.getMessageElement() instanceof AtmVideoMessageElement) {
            mElement = (AtmVideoMessageElement) imMessage.getMessageElement();
            mFileId = PaasMessageUtils.getMediaMessageFileId(imMessage);
        } else {
            // Fallback for a message whose element is not a video: a blank element keeps the rest
            // of the bind running and the mismatch is reported. In debug mode the method throws
            // instead.
            mElement = new AtmVideoMessageElement();
            ImUtils.monitorUT("IMVideoElementErrorV750", new TrackMap("msgId", imMessage.getId()).addMap("cId", imMessage.getConversationId()).addMap("content", imMessage.getMessageElement()
                    .content()));
            if (ImDebug.debug()) {
                throw new IllegalArgumentException("VideoChattingItem element type=" + imMessage.getMessageElement());
            }
        }
        // The resize must come first, because the layout params read below must already hold the
        // display size used to request the thumbnail.
        ImageUtil.resizeImage(view.getContext(), mHolder.mPreviewImageView, mElement.getWidth(), mElement.getHeight());
        ViewGroup.LayoutParams params = mHolder.mPreviewImageView.getLayoutParams();
        final long size = mElement.getSize();

        // Thumbnail url sized to the preview's layout width and height. ChatPerformanceManager
        // decides whether WebP is requested.
        final String previewUrl =
                HermesUtils.formatThumbnailNew(PaasFacadeUtil.getTestEnvAliCloudUrl(mElement.getPreviewUrl()), params.width, params.height, size, ChatPerformanceManager.getInstance().isEnableThumbnailWebp());

        mHolder.mPreviewImageView.setMaxRequiredWidth(mHolder.mPreviewImageView.getWidth());
        mHolder.mPreviewImageView.setMaxRequiredHeight(mHolder.mPreviewImageView.getHeight());

        final long callStartTime = SystemClock.elapsedRealtime();
        // A thumbnail already cached on the device is decoded directly and skips the network
        // loader. Otherwise the loader fetches it, and onSuccess saves the bitmap so the next bind
        // finds it in the cache.
        File file = MediaCacheHelper.getCacheVideoThumbnail(previewUrl, mFileId);
        if(file != null && file.exists()) {
            // The placeholder replaces any image left from a previous bind. decodeFile then runs
            // on the calling thread, and its bitmap replaces the placeholder.
            mHolder.mPreviewImageView.setImageDrawable(getContext().getDrawable(R.drawable.ic_no_pic));
            String filePath = file.getAbsolutePath();
            long length = file.length();
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            mHolder.mPreviewImageView.setImageBitmap(bitmap);
            // Tracked with the cached file's length as the size and its path as the location.
            ImTrackUtils.loadMsgResourceTrack(true, 0, mMessage, "thumbnail", SystemClock.elapsedRealtime() - callStartTime, length, previewUrl, filePath, mFileId);
        } else {
            mHolder.mPreviewImageView.setImageDrawable(getContext().getDrawable(R.drawable.ic_no_pic));
            mHolder.mPreviewImageView.load(previewUrl, new IImageLoader.FetchedListener() {
                @Override
                public void onSuccess(BasicImageLoaderParams basicImageLoaderParams, Bitmap bitmap) {
                    MediaCacheHelper.saveVideoThumbToDeviceAsync(bitmap, previewUrl, mFileId);
                    // Success is tracked with the element's declared size, not the size of the
                    // bitmap.
                    ImTrackUtils.loadMsgResourceTrack(true, 0, mMessage, "videoThumbnail", SystemClock.elapsedRealtime() - callStartTime, size, previewUrl, basicImageLoaderParams.getLocationUrl(), mFileId);
                }

                @Override
                public void onFailed(BasicImageLoaderParams basicImageLoaderParams, String errCode, Throwable throwable) {
                    ImTrackUtils.loadMsgResourceErrorTrack(2003, mMessage, "videoThumbnail", SystemClock.elapsedRealtime() - callStartTime, mElement.getSize(), previewUrl, basicImageLoaderParams.getLocationUrl(), errCode);
                }
            });
        }

        // preload the video, by id when one can be found, else by url
        String videoPath = PaasFacadeUtil.getTestEnvAliCloudUrl(mElement.getVideoPath());
        String videoId = VideoItemHelper.getVideoIdByVideoPath(videoPath);
        if (null != videoId && videoId.length() > 0) {
            HermesMediaRouteInterface.getInstance().preLoadByVideoId(view.getContext(), videoId);
        } else {
            HermesMediaRouteInterface.getInstance().preLoadByVideoUrl(view.getContext(), videoPath);
        }

        // The label is hidden when the size is 0 or negative. Formatter.formatFileSize picks the
        // unit and locale format.
        if (size> 0) {
            mHolder.mSizeText.setVisibility(View.VISIBLE);
            mHolder.mSizeText.setText(Formatter.formatFileSize(mContext, size));
        } else {
            mHolder.mSizeText.setVisibility(View.GONE);
        }

        long duration = mElement.getDuration();
        if (duration > 0) {
            mHolder.mTimeText.setVisibility(View.VISIBLE);
            // Duration is treated as seconds. For 125, 125/60 = 2 and 125%60 = 5, so the label
            // shows 02:05. Minutes are not capped: 3700 shows as 61:40.
            mHolder.mTimeText.setText(String.format(Locale.getDefault(), "%02d:%02d", duration / 60, duration % 60));
        } else {
            mHolder.mTimeText.setVisibility(View.GONE);
        }

        // Every bind first resets the views to the idle state, because the view may be recycled
        // from an uploading item. The upload branch below may override this.
        mHolder.mPlayView.setVisibility(View.VISIBLE);
        mHolder.mRingProgressBar.setVisibility(View.GONE);
        mHolder.mProgressBar.setVisibility(View.GONE);

        // View.setForeground is only available from API 23 (M).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mHolder.mPreviewImageView.setForeground(null);
        }

        view.setOnLongClickListener(this);

        mHolder.mPlayView.setOnClickListener(this);
        // The element goes on the play view's tag, and onClick routes this view's id to
        // previewVideo.
        mHolder.mPlayView.setTag(mElement);
        // A message still in the OSS sending pool listens for upload updates and shows the ring at
        // its cached progress, or 0 if none is cached. Any other message drops the observer, so a
        // recycled item stops reacting to another message's upload.
        if (AtmFileUtils.isOssLocalSending(imMessage)) {
            registerUploadStateObserver();
            Integer progress = mProgressCache.get(imMessage.getCacheId());

            mHolder.mPlayView.setVisibility(View.GONE);
            mHolder.mRingProgressBar.setVisibility(View.VISIBLE);
            mHolder.mRingProgressBar.setProgress(progress != null ? progress : 0);
        } else {
            unregisterUploadStateObserver();
            mHolder.mPlayView.setVisibility(View.VISIBLE);
            mHolder.mRingProgressBar.setVisibility(View.GONE);
        }

        // The same flag decides the bubble background through getContentBg and is also passed to
        // updateContainer.
        mShowContentBg = updateAutoMsgTips(mHolder, imMessage, isSender);
        updateContainer(mHolder, mShowContentBg);
    }

    /**
     * Swaps the play button and the ring through post, so the change runs on the view's UI thread.
     * true shows the play button and false shows the ring. It returns early if either view is
     * missing, but mHolder itself must already be set.
     */
    private void refreshDownloadProgressIcon(final boolean hideProgress) {
        if (null == mHolder.mPlayView || null == mHolder.mRingProgressBar) {
            return;
        }

        mHolder.mPlayView.post(() -> {
            if (hideProgress) {
                mHolder.mPlayView.setVisibility(View.VISIBLE);
                mHolder.mRingProgressBar.setVisibility(View.GONE);
            } else {
                mHolder.mPlayView.setVisibility(View.GONE);
                mHolder.mRingProgressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onSaveToPhone(boolean isSendingToOss, boolean newThread) {
        super.onSaveToPhone(isSendingToOss, newThread);
        // The tracking event is sent after the parent's save has been started.
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "ShortVideoSaveToAlbum");
    }

    @Override
    public void onSaveToCloudDrive() {
        super.onSaveToCloudDrive();
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "ShortVideoUploadToAliDrive");
    }

    @Override
    public void preview() {
        // outputFile is set by a successful saveToFile. Whether it exists is only reported in the
        // monitor event and does not choose the playback source.
        boolean outputFileExists = outputFile != null && outputFile.exists();
        Map<String, String> extraTracker = new HashMap<>();
        extraTracker.put("messageId", mMessage.getId());
        if (isChatHistory()) {
            extraTracker.put("AssignChatHistory", "true");
        }
        ImUtils.monitorUT("VideoItemPreviewPlay", new TrackMap("selfId", mSelfAliId).addMap("messageId", mMessage.getId()).addMap("outputFileExists", outputFileExists));
        // Playback goes through VideoPlayerHelper with the message id, plus AssignChatHistory=true
        // when isChatHistory() holds.
        VideoPlayerHelper.startPreview(mContext, mMessage, mPresenterChat, "chat_video_preview", "chat-card", extraTracker);
    }

    @Override
    public void saveToFile(boolean forceNewDownload) {
        // Nothing is downloaded without an element, a video path, a message and a message id. The
        // reason is logged only in debug.
        if (mElement == null || mElement.getVideoPath() == null || mMessage == null || TextUtils.isEmpty(mMessage.getId())) {
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "saveToFile failed! VideoPath=" + (mElement != null ? mElement.getVideoPath() : null));
            }
            return;
        }

        String video_url = PaasFacadeUtil.getTestEnvAliCloudUrl(mElement.getVideoPath());
        // A path that is not http or https is replaced by the url from the message's original data
        // when that entry exists. Otherwise the path is used as it is.
        if(!URLUtil.isNetworkUrl(video_url)){
            if(null != mMessage.getOriginalData() && null!= mMessage.getOriginalData().get("url")){
                video_url = String.valueOf(mMessage.getOriginalData().get("url"));
            }
        }

        // The media id combines the type, the url and the message id, so each message keys its own
        // asset. forceNewDownload is passed straight to AssetHelper.
        String mediaId = MediaId.build("video", video_url, mMessage.getId());
        final String finalVideoUrl = video_url;

        final long startTime = SystemClock.elapsedRealtime();
        AssetHelper.load(mediaId, forceNewDownload,
                new ProgressListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(float progress) {

                    }

                    @Override
                    public void onEnd() {

                    }
                },
                new LoadListener() {

                    @Override
                    public void onLoad(String outputPath) {
                        if (outputPath != null) {
                            // preview later reports whether this file exists.
                            outputFile = new File(outputPath);
                            // Asks the media scanner to index the saved file so it shows up in
                            // media listings.
                            final Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(Uri.fromFile(new File(outputPath)));
                            mContext.sendBroadcast(scanIntent);
                            if (ImLog.debug()) {
                                ImLog.dMsg(TAG, "saveToFile onLoad outputFileExists=" + outputFile.exists() + ",outputFilePath=" + outputFile.getAbsolutePath());
                            }
                        } else {
                            if (ImLog.debug()) {
                                ImLog.eMsg(TAG, "saveToFile onLoad outputPath null!");
                            }
                        }

                        // The size is outputFile's length, or 0 while outputFile is still null.
                        ImTrackUtils.loadMsgResourceTrack(true, 0, mMessage, "video", SystemClock.elapsedRealtime() - startTime, outputFile == null ? 0 : outputFile.length(), finalVideoUrl, "", mFileId);
                    }

                    @Override
                    public void onFail(String s) {
                        ImTrackUtils.loadMsgResourceErrorTrack(2003, mMessage, "video", SystemClock.elapsedRealtime() - startTime, 0.0, finalVideoUrl, "", s);
                    }
                });
    }

    @Override
    public void onClickResend(ContactChattingType.ContactsChattingItemViewHolder viewHolder) {
        final ContactChattingType.ContactsChattingItemViewHolder holder = viewHolder;

        if (isLocalSendingPlaceholder()) {
            if (null == mElement || TextUtils.isEmpty(mElement.getVideoPath())) {
                ToastUtil.showToastMessage(mContext, R.string.chat_file_not_exists);
                return;
            }

            // Deletion errors are ignored, so the failed mark stays in place.
            ImEngine.withAliId(mSelfAliId).getImMessageService().deleteMessage(mMessage, new ImCallback() {
                @Override
                public void onSuccess(@Nullable Object o) {
                    hideSendFailed(holder);
                    final Intent resendIntent = new Intent("enalibaba.android.intent.action.MSGRESEND");
                    resendIntent.putExtra("originPath", mElement.getVideoPath());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(resendIntent);
                }

                @Override
                public void onError(Throwable error, String description) {

                }
            });

        } else {
            hideSendFailed(holder);
            mPresenterChat.sendMessage(mMessage, null, ImTrace.createFullTrackFrom("onClickResend"));
        }
    }

    @Override
    public void onClickSendCancel() {
        // 删除OSS上传队列池数据
        OssMessageSendingPool.getPool().removeOssLocalMsgSending(mMessage);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_hermes_item_video_play:
                previewVideo();
                trackMCMessageClick();
                break;
            default:
                super.onClick(view);
        }
    }

    private void previewVideo() {
        // autoMarkReaded returns false, so for this item it is playing the video that marks the
        // message read.
        preview();
        markMsgReadStatus();
    }

    @Override
    public void showSuccessToast() {
        ToastUtil.showToastMessage(mContext, R.string.common_success);
    }

    @Override
    public void showFailToast() {
        ToastUtil.showToastMessage(mContext, R.string.common_failed);
    }
}
