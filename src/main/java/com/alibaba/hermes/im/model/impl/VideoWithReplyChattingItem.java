/*
 * Binds a chat reply bubble whose quoted content is a video, and plays that video when the
 * thumbnail is tapped. onBindView stores the view holder, sizes the thumbnail and loads it, either
 * from the local thumbnail cache or remotely and then caches it. A tap reads the quoted vid. A
 * local path is previewed directly once media permissions are granted. Otherwise the quoted
 * original message is fetched through the IM message service and the video is loaded on a
 * background queue, with the ring progress bar showing download progress. The preview opens only
 * if the output file exists. mHolder, mVidUrl, mOriginReferMessage and mOutputFile are shared
 * across these steps, so a bind must come before any click or progress callback.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.permission.targetsdk.PermissionUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.support.util.VideoPreviewHelper;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;

import com.alibaba.hermes.im.chat.msg.utils.MediaCacheHelper;
import android.alibaba.hermes.im.control.reply.ReplyUtils;
import com.alibaba.hermes.im.conversation.ChatPerformanceManager;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.util.ImTrackUtils;
import com.alibaba.hermes.im.util.ImageUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import android.alibaba.im.common.asset.AssetHelper;
import android.alibaba.im.common.asset.LoadListener;
import android.alibaba.im.common.asset.MediaId;
import android.alibaba.im.common.asset.ProgressListener;
import android.alibaba.im.common.paas.PaasFacadeUtil;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImLog;

import java.io.File;
import java.util.List;
import java.util.Map;

public class VideoWithReplyChattingItem extends ReplyChattingItem {
    private static final String TAG = "VideoWithReplyChattingItem";
    /**
     * Re-read from the message on each tap; holds either a network URL or a local cache path, and
     * saveToFile and previewReplyVideo both refuse to proceed without it.
     */
    private String mVidUrl;
    private String mFileId;
    /**
     * Id of the quoted message, filled on the first fetch; together with mOriginReferMessage it
     * decides whether the fetch is repeated.
     */
    private String referMessageId;
    /**
     * Local video file to preview. It is set from the cached vid path on tap (only while still
     * null) or from the asset loader's output path, and previewReplyVideo requires it to exist.
     */
    private File mOutputFile;
    private ImMessage mOriginReferMessage;
    /**
     * Assigned in onBindView; the progress listener and refreshDownloadProgressIcon dereference
     * it, so they rely on a bind having happened first.
     */
    private VideoWithReplyChattingType.Holder mHolder;

    public VideoWithReplyChattingItem(Context context, ImMessage message, int viewType, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean openAt) {
        super(context, message, viewType, presenterChat, pageTrackInfo, openAt);
        mSourceType = "video_reply";
    }

    /**
     * 点击预览图片, 判断vid的类型，缓存或者远程
     */
    private void playOriginVideo() {
        // Read at tap time rather than at bind time, so it always reflects the currently bound
        // message.
        mVidUrl = ReplyUtils.getReplyInfoVid(mMessage);
        // An empty vid or a network URL goes through the fetch-and-download path; any other value
        // is treated as a file path already on the device.
        if (TextUtils.isEmpty(mVidUrl) || URLUtil.isNetworkUrl(mVidUrl)) {
            // vid为远程url
            saveAndPreviewReplyVideo(false);
        } else {
            // vid为缓存的path
            List<String> permissions = PermissionUtil.getMediaPermissionForSave(getContext(), false, true);
            String[] permissionArray = permissions.toArray(new String[permissions.size()]);
            // Check Permission
            if (!PermissionUtil.checkPermissionsAllGranted(getContext(), permissions)) {
                // A permission request can only be issued through a ParentBaseActivity; with any
                // other context nothing is requested.
                if (mContext instanceof ParentBaseActivity) {
                    ((ParentBaseActivity) mContext).checkPermission(null, permissionArray);
                }
                // Stops without playing even after a request, so the user has to tap again once
                // permission is granted.
                return;
            }
            if (mOutputFile == null) {
                mOutputFile = new File(mVidUrl);
            }
            // If the cached path no longer exists, nothing happens; this branch does not fall back
            // to downloading.
            if (mOutputFile.exists()) {
                previewReplyVideo();
            }
        }
    }

    private void previewReplyVideo() {
        if (!TextUtils.isEmpty(mVidUrl) && mOutputFile != null && mOutputFile.exists()) {
            // Opens the player with the "chat-card" source label on the absolute local path.
            VideoPreviewHelper.startPreview(getContext(), "chat-card", mOutputFile.getAbsolutePath());
        }
    }

    /**
     * isEnd true shows the play icon and hides the ring bar; false does the reverse, so only one
     * of the two is visible at a time.
     */
    private void refreshDownloadProgressIcon(boolean isEnd) {
        if (mHolder.mPlayView == null || mHolder.mRingProgressBar == null) {
            return;
        }

        // Posted to the view so the visibility change runs on the UI thread even when the loader
        // calls back from a background thread.
        mHolder.mPlayView.post(() -> {
            if (isEnd) {
                mHolder.mPlayView.setVisibility(View.VISIBLE);
                mHolder.mRingProgressBar.setVisibility(View.GONE);
            } else {
                mHolder.mPlayView.setVisibility(View.GONE);
                mHolder.mRingProgressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    private void saveAndPreviewReplyVideo(boolean needToAlbum) {
        List<String> permissions = PermissionUtil.getMediaPermissionForSave(getContext(), false, true);
        String[] permissionArray = permissions.toArray(new String[permissions.size()]);
        // Check Permission
        if (!PermissionUtil.checkPermissionsAllGranted(getContext(), permissions)) {
            if (mContext instanceof ParentBaseActivity) {
                ((ParentBaseActivity) mContext).checkPermission(null, permissionArray);
            }
            // A denied permission is reported as load error type 4 with zero duration and size
            // before returning, so no fetch or download starts.
            ImTrackUtils.loadMsgResourceErrorTrack(4, mMessage, ImTrackUtils.getLoadType(getMessageBizType()), 0L, 0d,"", "","no read media permission or write permission");
            return;
        }

        getOriginMessageAndSave(needToAlbum);
    }

    private void saveToFile(boolean needToAlbum) {
        // Requires the vid and a fetched original message with a non-empty id, because the id is
        // part of the asset key built below.
        if (mVidUrl == null || mOriginReferMessage == null || TextUtils.isEmpty(mOriginReferMessage.getId())) {
            return;
        }
        // The vid is passed through the test-environment URL mapper. If the result is still not a
        // network URL, the "url" entry of the reply message's original data is used, and the
        // mapped value is kept when that entry is missing.
        String url = PaasFacadeUtil.getTestEnvAliCloudUrl(mVidUrl);
        if (!URLUtil.isNetworkUrl(url)) {
            Map<String, Object> originalData = mMessage.getOriginalData();
            if (originalData != null && originalData.get("url") != null) {
                url = String.valueOf(originalData.get("url"));
            }
        }
        // Copied into a final local so the load callbacks can report which URL was used.
        String finalVideoUrl = url;
        // The asset key combines the media kind, the URL and the quoted message's id.
        final String remoteId = MediaId.build("video", url, mOriginReferMessage.getId());
        // elapsedRealtime is monotonic, so the durations reported in both callbacks are unaffected
        // by wall-clock changes.
        long currentTimeMillis = SystemClock.elapsedRealtime();
        AssetHelper.load(remoteId, needToAlbum, new ProgressListener() {
            @Override
            public void onProgress(float percents) {
                // The bar may be absent from the layout, in which case progress is ignored.
                if (mHolder.mRingProgressBar == null) {
                    return;
                }
                mHolder.mRingProgressBar.post(() -> {
                    // Makes the bar visible here too, in case a progress event is handled before
                    // onStart's posted visibility change.
                    if (mHolder.mRingProgressBar.getVisibility() == View.GONE) {
                        mHolder.mRingProgressBar.setVisibility(View.VISIBLE);
                    }
                    // The cast truncates the fraction, e.g. 42.7 becomes 42.
                    mHolder.mRingProgressBar.setProgress((long) percents);
                });
            }

            @Override
            public void onEnd() {
                refreshDownloadProgressIcon(true);
            }

            @Override
            public void onStart() {
                refreshDownloadProgressIcon(false);
            }
        }, new LoadListener() {
            @Override
            public void onLoad(String outputPath) {
                // A null output path keeps any earlier mOutputFile, and the tracked size is 0 when
                // no file is known.
                if (outputPath != null) {
                    mOutputFile = new File(outputPath);
                }
                ImTrackUtils.loadMsgResourceTrack(true, 0, mMessage, "video",
                        SystemClock.elapsedRealtime() - currentTimeMillis, mOutputFile == null ? 0L : mOutputFile.length(), finalVideoUrl, "", mFileId);
            }

            @Override
            public void onFail(String message) {
                // A failed load is only tracked with error code 2003; no toast is shown from here.
                ImTrackUtils.loadMsgResourceErrorTrack(2003, mMessage, "video",
                        SystemClock.elapsedRealtime() - currentTimeMillis, 0d, finalVideoUrl, "", message);
            }
        });
    }

    private void saveToFileAsync(boolean needToAlbum) {
        // saveToFile runs on the default async queue; the success step then tries to preview,
        // which opens only if mOutputFile exists at that moment.
        Async.on(() -> {
            saveToFile(needToAlbum);
            return null;
        }).success((result) -> {
            previewReplyVideo();
        }).error(e -> {
            // Only an exception thrown by saveToFile reaches this toast.
            showFailToast();
            e.printStackTrace();
        }).fire(Queues.obtainDefaultQueue());
    }

    private void getOriginMessageAndSave(boolean needToAlbum) {
        // The fetch runs when either the id or the message is missing; once both are set, later
        // taps go straight to the download.
        if (referMessageId == null || mOriginReferMessage == null) {
            referMessageId = ReplyUtils.getReplyInfoMsgId(mMessage);
            final String conversationId = mMessage.getConversationId();
            // The lookup uses the reply's conversation id and the logged-in account's id.
            ImEngine.withAliId(mSelfAliId).getImMessageService()
                    .getMessage(referMessageId, null, conversationId, new ImCallback<ImMessage>() {
                        @Override
                        public void onSuccess(@Nullable ImMessage refMessage) {
                            // A null result only logs in debug builds, so no download and no
                            // user-facing feedback follow.
                            if (refMessage != null) {
                                mOriginReferMessage = refMessage;
                                saveToFileAsync(needToAlbum);
                            } else {
                                //  refMessage是null的时候
                                if (ImLog.debug()) {
                                    ImLog.dMsg(TAG, "Original Message not found.");
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable, String errMsg) {
                            // Fetch errors are likewise only logged, leaving the tap without
                            // effect.
                            if (ImLog.debug()) {
                                ImLog.dMsg(TAG, "errorMsg=" + errMsg);
                            }
                        }
                    });
        } else {
            saveToFileAsync(needToAlbum);
        }
    }

    @Override
    public void onBindView(View convertView, final ImMessage message, boolean isAtMessage) {
        // The holder is taken from the tag set by VideoWithReplyChattingType.onCreateView, before
        // the superclass binds, so it is available for the rest of this method and for later
        // callbacks.
        mHolder = (VideoWithReplyChattingType.Holder) convertView.getTag();
        super.onBindView(convertView, message, isAtMessage);

        mHolder.mPreviewImageView.setOnClickListener(view -> playOriginVideo());
        String vidPreviewUrl = null;

        mFileId = ReplyUtils.getReplyInfoFileId(message);
        long mSize = ReplyUtils.getReplyInfoSize(message);
        int initWidth = ReplyUtils.getReplyInfoWidth(message);
        int initHeight = ReplyUtils.getReplyInfoHeight(message);
        // The view is resized to the reply's width and height first, because the layout params
        // read next decide the requested thumbnail size.
        ImageUtil.resizeImage(convertView.getContext(), mHolder.mPreviewImageView, initWidth, initHeight);

        vidPreviewUrl = ReplyUtils.getReplyInfoVidPreview(message);
        ViewGroup.LayoutParams imageViewLayoutParams = mHolder.mPreviewImageView.getLayoutParams();
        // The thumbnail URL is formatted with the view's width and height, the reply's size and
        // the WebP setting.
        final String previewUrl = HermesUtils.formatThumbnailNew(vidPreviewUrl, imageViewLayoutParams.width, imageViewLayoutParams.height, mSize, ChatPerformanceManager.getInstance().isEnableThumbnailWebp());
        long thumbBeginTime = SystemClock.elapsedRealtime();
        // The cache lookup is keyed by the formatted preview URL and the file id, matching the
        // keys used when saving below.
        File cacheFile = MediaCacheHelper.getCacheVideoThumbnail(previewUrl, mFileId);
        if (cacheFile != null && cacheFile.exists()) {
            // The placeholder is set first so the view does not keep a recycled row's image while
            // the file is decoded.
            mHolder.mPreviewImageView.setImageDrawable(getContext().getDrawable(R.drawable.ic_no_pic));
            String path = cacheFile.getAbsolutePath();
            long cacheLength = cacheFile.length();
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            mHolder.mPreviewImageView.setImageBitmap(bitmap);
            // A cache hit is tracked as "thumbnail" with the file's length; the remote path below
            // tracks "videoReplyThumbnail" with the reply's declared size.
            ImTrackUtils.loadMsgResourceTrack(true, 0, message, "thumbnail",
                    SystemClock.elapsedRealtime() - thumbBeginTime, cacheLength, previewUrl, path, mFileId);
        } else {
            mHolder.mPreviewImageView.setImageDrawable(getContext().getDrawable(R.drawable.ic_no_pic));
            mHolder.mPreviewImageView.load(previewUrl, new IImageLoader.FetchedListener() {
                @Override
                public void onSuccess(BasicImageLoaderParams params, Bitmap bitmap) {
                    // A fetched thumbnail is written to the device cache so later binds take the
                    // cache branch.
                    MediaCacheHelper.saveVideoThumbToDeviceAsync(bitmap, previewUrl, mFileId);
                    ImTrackUtils.loadMsgResourceTrack(true, 0, message, "videoReplyThumbnail",
                            SystemClock.elapsedRealtime() - thumbBeginTime, mSize, previewUrl, params.getLocationUrl(), mFileId);
                }

                @Override
                public void onFailed(BasicImageLoaderParams params, String errorMessage, Throwable throwable) {
                    ImTrackUtils.loadMsgResourceErrorTrack(
                            2003,
                            message,
                            "videoReplyThumbnail",
                            SystemClock.elapsedRealtime() - thumbBeginTime,
                            mSize,
                            previewUrl,
                            params.getLocationUrl(),
                            errorMessage);
                }
            });
        }
        // Returning true consumes the long press, so it does not also count as a click.
        mHolder.mPreviewImageView.setOnLongClickListener(view -> {
            displayActionMenu();
            return true;
        });
    }

    public void showFailToast() {
        // Shown from saveToFileAsync when the background save step throws.
        ToastUtil.showToastMessage(mContext, R.string.common_failed);
    }
}
