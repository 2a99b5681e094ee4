/*
 * Binds an image message in the chat list and handles its clicks, saves and upload progress.
 * onBindView checks the element type, sizes the image view from the stored width and height, then
 * resolves a thumbnail through AssetHelper and loads it, with MsgImageFetchedListener timing the
 * load for tracking. While the message is still being sent, the item registers for upload updates.
 * handleUploadStateChanged then drives the ring progress bar and remembers the last percentage per
 * message cache id, so a rebound row resumes from it. saveToFile fetches the full image separately
 * and asks the media scanner to index the saved file.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.hermes.im.conversation.ChatPerformanceManager;
import com.alibaba.hermes.im.presenter.ImagePreviewPresenter;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.util.ImTrackUtils;
import com.alibaba.hermes.im.util.ImageUtil;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.asset.AssetHelper;
import android.alibaba.im.common.asset.LoadListener;
import android.alibaba.im.common.asset.MediaId;
import android.alibaba.im.common.paas.PaasFacadeUtil;
import com.alibaba.im.common.utils.AtmFileUtils;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import android.alibaba.openatm.model.ImImageMessageElement;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.openim.factory.PaasMessageUtils;
import com.alibaba.openatm.util.ImUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 聊天消息：图片消息
 */
public class ImageChattingItem extends FileChattingItem {
    /**
     * Holder of the most recently bound row. handleUploadStateChanged writes to its progress bar,
     * so it has to be set by onBindView before upload callbacks can update anything.
     */
    private ImageChattingType.ImageViewHolder mHolder;

    private ImImageMessageElement mImImageMessageElement;
    /**
     * Media file id of the bound message, passed along to the load and download tracking events.
     */
    private String mFileId = "";

    /**
     * Last upload percentage keyed by message cache id, so a row rebound while its upload
     * continues shows, say, 40 instead of restarting at 0.
     */
    private final Map<String, Integer> mProgressCache = new HashMap<>();

    /**
     * Set on each bind from updateAutoMsgTips; while it is false, getContentBg returns 0 instead
     * of the parent's background.
     */
    private boolean mShowContentBg = false;

    public ImageChattingItem(Context context, ImMessage msg, int type, PresenterChat presenter, PageTrackInfo pageTrackInfo, boolean selfMessage) {
        super(context, msg, type, presenter, pageTrackInfo, selfMessage);
    }

    @Override
    public void onSaveToCloudDrive() {
        super.onSaveToCloudDrive();
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "uploadToAliDrive");
    }

    @Override
    public void onSaveToPhone(boolean needWaterMark, boolean isShowCopyText) {
        super.onSaveToPhone(needWaterMark, isShowCopyText);
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "ImageSaveToAlbum");
    }

    @Override
    public int getContentBg(boolean isSelf) {
        if (mShowContentBg) {
            return super.getContentBg(isSelf);
        }
        return 0;
    }

    @VisibleForTesting
    public boolean checkElementTypeError(ImMessage msg) {
        // Any element that is not an ImImageMessageElement is reported with its message id, types,
        // class and content. The true result makes onBindView stop before the cast that would
        // fail.
        if (!(msg.getMessageElement() instanceof ImImageMessageElement)) {
            int msgType = msg.getMsgType();
            String simpleClzType = msg.getMessageElement().getClass().getSimpleName();
            String eleType = msg.getMessageElement().getType().name();
            ImUtils.monitorUT("ImageChatItemTrack", new TrackMap("msgId", msg.getId()).addMap("msgType", msgType).addMap("eleType", eleType).addMap("eleClz", simpleClzType).addMap("content", msg.getMessageElement().content()).addMap("selfMsg", mSelfMessage));
            return true;
        }
        return false;
    }

    @Override
    public void handleUploadStateChanged(Intent intent, String hmsUrl, String hmsUrlFilePath, int status, int progress) {
        super.handleUploadStateChanged(intent, hmsUrl, hmsUrlFilePath, status, progress);
        // An exception thrown here is printed rather than passed on to the caller of the upload
        // callback.
        try {
            // Status 3 or 0 removes the observer and hides the bar. Any other status updates the
            // bar only when progress lies in 1..100, so a value of 0 or above 100 leaves it
            // unchanged.
            if (status == 3 || status == 0) {
                unregisterUploadStateObserver();
                mHolder.mRingProgressBar.setVisibility(View.GONE);
            } else if (progress > 0 && progress <= 100) {
                View progressbar = mHolder.mRingProgressBar;
                if (progressbar != null) {
                    if (progressbar.getVisibility() == View.GONE) {
                        mHolder.mRingProgressBar.setVisibility(View.VISIBLE);
                    }
                    mHolder.mRingProgressBar.setProgress(progress);
                    mProgressCache.put(mMessage.getCacheId(), progress);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindView(View convertView, ImMessage msg, boolean isSelfMessage) {
        super.onBindView(convertView, msg, isSelfMessage);
        final ImageChattingType.ImageViewHolder holder = (ImageChattingType.ImageViewHolder) convertView.getTag();
        // Stored before the type check, so mHolder points at the current row even when binding
        // stops early.
        mHolder = holder;
        if (checkElementTypeError(msg)) {
            return;
        }
        final ImMessage message = msg;
        mImImageMessageElement = (ImImageMessageElement) msg.getMessageElement();
        mFileId = PaasMessageUtils.getMediaMessageFileId(msg);

        int width = mImImageMessageElement.getWidth();
        int height = mImImageMessageElement.getHeight();
        // The view is resized from the element's pixel size, and the resulting layout size then
        // caps the size requested from the image loader.
        ImageUtil.resizeImage(convertView.getContext(), holder.image, width, height);
        final ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
        holder.image.setMaxRequiredWidth(layoutParams.width);
        holder.image.setMaxRequiredHeight(layoutParams.height);

        final String imageUrl = PaasFacadeUtil.getTestEnvAliCloudUrl(mImImageMessageElement.getImageUrl());
        final long imageSize = mImImageMessageElement.getFileSize();
        // The row may be recycled from another message, so the bar is reset here, along with any
        // foreground from API 23, where View.setForeground exists. The upload branch below shows
        // the bar again when needed.
        holder.mRingProgressBar.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= 23) {
            holder.image.setForeground(null);
        }
        // The thumbnail URL is derived from the laid-out width and height and the file size;
        // ChatPerformanceManager decides whether WebP is requested.
        final String thumbImageUrl = HermesUtils.formatThumbnailNew(imageUrl, layoutParams.width, layoutParams.height, imageSize, ChatPerformanceManager.getInstance().isEnableThumbnailWebp());
        // The media id is tagged on the view so the asynchronous callback can tell whether the
        // view still shows this message.
        final String mediaId = MediaId.build("image", thumbImageUrl, msg.getId());
        holder.image.setTag(R.id.id_contact_content_hermes_chatting_item, mediaId);
        final long start = SystemClock.elapsedRealtime();
        // The placeholder is set on bind and again when the asset resolves, right before the
        // image view loads the resolved path.
        loadDefaultImageForItem(holder);
        AssetHelper.load(mediaId, false, null, new LoadListener() {
            @Override
            public void onLoad(String s) {
                // This compares by reference against the exact String object tagged above. If the
                // view was rebound to another message in the meantime, its tag holds a different
                // object and this stale result is dropped.
                if (holder.image.getTag(R.id.id_contact_content_hermes_chatting_item) != mediaId) {
                    return;
                }
                loadDefaultImageForItem(holder);
                holder.image.load(s, new MsgImageFetchedListener(message, start, imageSize, thumbImageUrl, mFileId));
            }
        });

        // Only a message still being sent locally gets the observer and a visible bar, resumed
        // from mProgressCache or from 0 when nothing is cached. Otherwise the observer is removed
        // and the bar hidden.
        if (AtmFileUtils.isOssLocalSending(msg)) {
            registerUploadStateObserver();
            Integer integer = mProgressCache.get(msg.getCacheId());
            holder.mRingProgressBar.setVisibility(View.VISIBLE);
            holder.mRingProgressBar.setProgress(integer != null ? integer : 0);
        } else {
            unregisterUploadStateObserver();
            holder.mRingProgressBar.setVisibility(View.GONE);
        }
        // The auto-message tip result also decides whether the bubble background and container
        // styling are shown.
        mShowContentBg = updateAutoMsgTips(holder, msg, isSelfMessage);
        updateContainer(holder, mShowContentBg);

    }

    @VisibleForTesting
    public void loadDefaultImageForItem(ImageChattingType.ImageViewHolder holder) {
        holder.image.setImageDrawable(getContext().getDrawable(R.drawable.ic_no_pic));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only taps on the image content open the preview; the AssignChatHistory flag marks
        // previews opened from chat history.
        if (v.getId() == R.id.id_contact_content_hermes_chatting_item) {
            Map<String, String> userTrackMap = new HashMap<>();
            userTrackMap.put("messageId", mMessage.getId());
            if (isChatHistory()) {
                userTrackMap.put("AssignChatHistory", "true");
            }
            ImagePreviewPresenter.previewImages(mContext, mMessage, mPresenterChat, "chat_message_big", userTrackMap);
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "imagePreview");
            trackMCMessageClick();
        }
    }

    @Override
    public boolean needClipCorners() {
        return true;
    }

    @Override
    public void saveToFile(boolean save) {
        // Needs the element, an image URL, the message and a message id; if any is missing, the
        // call does nothing.
        if (mImImageMessageElement != null && !TextUtils.isEmpty(mImImageMessageElement.getImageUrl()) && mMessage != null && !TextUtils.isEmpty(mMessage.getId())) {
            final String imageUrl = PaasFacadeUtil.getTestEnvAliCloudUrl(mImImageMessageElement.getImageUrl());
            final long imageSize = mImImageMessageElement.getFileSize();
            // The save prefix and the full-size URL give this download a different media id from
            // the thumbnail id built in onBindView.
            final String mediaId = MediaId.build("save", imageUrl, mMessage.getId());
            final long start = SystemClock.elapsedRealtime();
            AssetHelper.load(mediaId, save, null, new LoadListener() {
                @Override
                public void onLoad(String s) {
                    // Broadcasting the media scanner intent for the saved path lets gallery apps
                    // index the file.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(Uri.fromFile(new File(s)));
                    mContext.sendBroadcast(intent);
                    ImTrackUtils.loadMsgResourceTrack(true, 0, mMessage, "FileDownload",
                            SystemClock.elapsedRealtime() - start, imageSize, imageUrl, "", mFileId);
                }

                @Override
                public void onFail(String s) {
                    ImTrackUtils.loadMsgResourceErrorTrack(2003, mMessage, "FileDownload",
                            SystemClock.elapsedRealtime() - start, imageSize, imageUrl, "", s);
                }
            });
        }
    }

    @VisibleForTesting
    public static class MsgImageFetchedListener implements IImageLoader.FetchedListener {
        private final long size;
        private final long start;
        private final ImMessage imMessage;
        private final String thumbImageUrl;
        private final String mFileId;

        public MsgImageFetchedListener(ImMessage imMessage, long start, long size, String thumbImageUrl, String fileId) {
            this.imMessage = imMessage;
            this.start = start;
            this.size = size;
            this.thumbImageUrl = thumbImageUrl;
            this.mFileId = fileId;
        }

        @Override
        public void onFailed(@Nullable BasicImageLoaderParams basicImageLoaderParams, String s, Throwable throwable) {
            ImTrackUtils.loadMsgResourceErrorTrack(2003, imMessage, "thumbnail",
                    SystemClock.elapsedRealtime() - start, size, thumbImageUrl, basicImageLoaderParams != null ? basicImageLoaderParams.getLocationUrl() : null, s);
        }

        @Override
        public void onSuccess(@Nullable BasicImageLoaderParams basicImageLoaderParams, Bitmap bitmap) {
            ImTrackUtils.loadMsgResourceTrack(true, 0, imMessage, "thumbnail",
                    SystemClock.elapsedRealtime() - start, size, thumbImageUrl, basicImageLoaderParams != null ? basicImageLoaderParams.getLocationUrl() : null, mFileId);
        }
    }

    @Override
    public void showFailToast() {
        ToastUtil.showToastMessage(mContext, R.string.common_failed);
    }

    @Override
    public void showSuccessToast() {
        ToastUtil.showToastMessage(mContext, R.string.common_success);
    }

    @Override
    public long getMessageBizType() {
        return 2L;
    }

    @Override
    public boolean autoMarkReaded() {
        return true;
    }

    @Override
    public String getReplyType() {
        return "image";
    }

}
