/*
 * Displays a video message bubble and drives its upload, download and playback. onBindView stores
 * the holder and element, then shows one of three states: a local message still uploading
 * (spinner, dimmed preview, upload observer on), a local message whose upload ended (play button,
 * with size and duration cached from upload broadcasts), or a remote message (size and duration
 * from the element). handleUploadStateChanged receives the upload broadcasts, moves the ring
 * progress and caches mLocalVideoSize and mLocalVideoDuration. A play tap goes to previewVideo,
 * which plays outputFile through preview() or falls back to onSaveToPhone, while saveToFile
 * downloads through AssetHelper and sets outputFile. The ring bar's tag names the item bound to
 * it, and every posted callback checks that tag so a recycled row ignores updates meant for
 * another message.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.CloudDriveVideoPlayActivity;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.asset.AssetHelper;
import android.alibaba.im.common.asset.LoadListener;
import android.alibaba.im.common.asset.MediaId;
import android.alibaba.im.common.asset.ProgressListener;
import android.alibaba.im.common.paas.PaasFacadeUtil;
import com.alibaba.im.common.utils.AtmFileUtils;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.openim.model.AtmVideoMessageElement;
import android.alibaba.openatm.openim.model.PaasImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.app.seller.R;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.io.File;
import java.util.Locale;
import java.util.Map;

public class VideoChattingItem extends FileChattingItem {

    /**
     * The holder of the row last bound. Async download and upload callbacks reach the views
     * through it, so it must be set by onBindView before any of them run.
     */
    private VideoChattingType.VideoItemHolder mHolder;
    /**
     * The element of the bound message; it stays null until onBindView, and the save, preview and
     * resend paths check for that.
     */
    private AtmVideoMessageElement mElement;
    /**
     * File size in bytes from the upload broadcast's "fileSize" extra. Zero means unknown and
     * leaves the size text blank on rebind.
     */
    private long mLocalVideoSize;
    /**
     * Duration in seconds from the "duration" extra, shown as mm:ss; for example, 125 gives
     * "02:05".
     */
    private long mLocalVideoDuration;

    public VideoChattingItem(Context context, ImMessage message, int type, PresenterChat pPresenterChat, PageTrackInfo pageTrackInfo, boolean isInHistory) {
        super(context, message, type, pPresenterChat, pageTrackInfo, isInHistory);
    }

    @Override
    public void onBindView(View convertView, ImMessage imMessage, boolean isInHistory) {
        VideoChattingType.VideoItemHolder holder = (VideoChattingType.VideoItemHolder)convertView.getTag();
        mHolder = holder;
        // The tag marks this item as the owner of the ring bar; callbacks posted later compare
        // against it and do nothing once the row has been rebound to another message.
        holder.mRingProgressBar.setTag(this);
        mElement = (AtmVideoMessageElement)imMessage.getMessageElement();
        String previewUrl = mElement.getPreviewUrl();
        // The preview URL goes through getTestEnvAliCloudUrl before loading; saveToFile and
        // preview map their URLs the same way.
        String testEnvPreviewUrl = PaasFacadeUtil.getTestEnvAliCloudUrl(previewUrl);
        holder.mPreviewImageView.load(testEnvPreviewUrl);
        // Progress runs from 0 to 100. It is reset so a recycled row does not show the previous
        // message's progress.
        holder.mRingProgressBar.setMax(100L);
        holder.mRingProgressBar.setProgress(0L);
        if (imMessage.isLocalMsg()) {
            // Local messages get no long-press menu, and remote ones register this item below.
            convertView.setOnLongClickListener(null);
            // While the upload runs, the observer is registered so handleUploadStateChanged gets
            // progress, a cancel action is shown, and an indeterminate spinner replaces the play
            // button.
            if (AtmFileUtils.isOssLocalSending(imMessage)) {
                registerUploadStateObserver();
                showSendFlagCancel();
                holder.mPlayView.setVisibility(View.GONE);
                holder.mProgressBar.setVisibility(View.VISIBLE);
                holder.mRingProgressBar.setVisibility(View.GONE);
                // The check is needed because setForeground on a plain View exists only from API
                // 23. The dim overlay marks the preview as still sending.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.mPreviewImageView.setForeground(ContextCompat.getDrawable(mContext, R.color.bg_send_progress_dim));
                }

                // The size text shows the processing string until a progress broadcast brings the
                // real size, and the old time text is cleared.
                showPreProcessingUI();
                holder.mTimeText.setText(null);
            } else {
                // Once the upload has ended, observation stops and the play button returns. Size
                // and time come from the values cached by handleUploadStateChanged, which stay 0
                // if this item never saw a progress broadcast.
                unregisterUploadStateObserver();
                holder.mPlayView.setVisibility(View.VISIBLE);
                holder.mProgressBar.setVisibility(View.GONE);
                holder.mRingProgressBar.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.mPreviewImageView.setForeground(null);
                }

                if (mLocalVideoSize > 0L) {
                    holder.mSizeText.setText(Formatter.formatFileSize(mContext, mLocalVideoSize));
                } else {
                    holder.mSizeText.setText(null);
                }

                if (mLocalVideoDuration > 0L) {
                    // Minutes are not wrapped into hours, so 3700 seconds gives "61:40".
                    holder.mTimeText.setText(String.format(Locale.getDefault(), "%02d:%02d", mLocalVideoDuration / 60L, mLocalVideoDuration % 60L));
                } else {
                    holder.mTimeText.setText(null);
                }
            }
        } else {
            // For remote messages, size and duration come from the element; a value of zero or
            // less hides the view instead of blanking it.
            long size = mElement.getSize();
            if (size > 0L) {
                holder.mSizeText.setVisibility(View.VISIBLE);
                holder.mSizeText.setText(Formatter.formatFileSize(mContext, size));
            } else {
                holder.mSizeText.setVisibility(View.GONE);
            }

            long durationSeconds = mElement.getDuration();
            if (durationSeconds > 0L) {
                holder.mTimeText.setVisibility(View.VISIBLE);
                holder.mTimeText.setText(String.format(Locale.getDefault(), "%02d:%02d", durationSeconds / 60L, durationSeconds % 60L));
            } else {
                holder.mTimeText.setVisibility(View.GONE);
            }

            holder.mPlayView.setVisibility(View.VISIBLE);
            holder.mRingProgressBar.setVisibility(View.GONE);
            holder.mProgressBar.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.mPreviewImageView.setForeground(null);
            }
            unregisterUploadStateObserver();
            convertView.setOnLongClickListener(this);
        }

        // Play taps are routed to onClick, and the button's tag holds the bound element.
        holder.mPlayView.setOnClickListener(this);
        holder.mPlayView.setTag(mElement);
    }

    @Override
    protected boolean isNeedShowSendFailed() {
        boolean result = false;
        if (!isSentMessage()) {
            return result;
        }

        ImMessage.SendStatus sendStatus = mMessage.getSendStatus();
        if (sendStatus == ImMessage.SendStatus._SEND_SUCCESS) {
            result = false;
        } else if (sendStatus == ImMessage.SendStatus._SEND_FAILED) {
            result = true;
        } else {
            if (isLocalSendingPlaceholder() && !AtmFileUtils.isOssLocalSending(mMessage)) {
                result = true;
            }

        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // A tap on the play button starts preview and tracking; every other view keeps the
        // FileChattingItem click handling.
        if (v.getId() == R.id.id_hermes_item_video_play) {
            previewVideo();
            trackMCMessageClick();
        } else {
            super.onClick(v);
        }
    }


    @Override
    protected void onSaveToCloudDrive() {
        // The inherited behaviour runs first, then an analytics event is added; onSaveToPhone
        // below follows the same pattern.
        super.onSaveToCloudDrive();
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "ShortVideoUploadToAliDrive");
    }

    @Override
    protected void onSaveToPhone(boolean fromUser) {
        super.onSaveToPhone(fromUser);
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "ShortVideoSaveToAlbum");
    }

    @Override
    protected void saveToFile() {
        if ((mElement != null && mElement.getVideoPath() != null &&
                (mMessage != null && !TextUtils.isEmpty(mMessage.getId())))) {
            String rawUrl = mElement.getVideoPath();
            String downloadUrl = PaasFacadeUtil.getTestEnvAliCloudUrl(rawUrl);
            // If the mapped path is not a network URL, the "url" string in the PaaS message's
            // original data is used when present; otherwise the local value is kept.
            if (!URLUtil.isNetUrl(downloadUrl)) {
                if (this.mMessage instanceof PaasImMessage) {
                    Message paasMessage = ((PaasImMessage)this.mMessage).getMessage();
                    if (paasMessage != null) {
                        Map<String, Object> originalDataMap = paasMessage.getOriginalData();
                        if (originalDataMap != null && originalDataMap.get("url") instanceof String) {
                            downloadUrl = (String)originalDataMap.get("url");
                        }
                    }
                }
            }
            // The media id is built from "video", the download URL and the message id, so the same
            // message and URL map to the same asset.
            String mediaId = MediaId.build("video", downloadUrl, this.mMessage.getId());
            AssetHelper.load(mediaId, new ProgressListener() {
                @Override
                public void onStart() {
                    // onStart swaps the play button for the ring, and onEnd swaps them back.
                    VideoChattingItem.this.refreshDownloadProgressIcon(false);
                }

                @Override
                public void onProgress(final float percent) {
                    // The update is posted to the view's thread, and the tag check drops it if the
                    // row now shows another item. The float is truncated, so 42.9 shows as 42.
                    mHolder.mRingProgressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mHolder.mRingProgressBar.getTag() != VideoChattingItem.this) {
                                return;
                            }
                            if (mHolder.mRingProgressBar.getVisibility() == View.GONE) {
                                mHolder.mRingProgressBar.setVisibility(View.VISIBLE);
                            }
                            mHolder.mRingProgressBar.setProgress((long)percent);
                        }
                    });
                }

                @Override
                public void onEnd() {
                    VideoChattingItem.this.refreshDownloadProgressIcon(true);
                }
            }, new LoadListener() {
                @Override
                public void onLoad(String path) {
                    if (path != null) {
                        // A null path leaves any earlier outputFile unchanged.
                        VideoChattingItem.this.outputFile = new File(path);
                    }
                }
            });
        }
    }

    /**
     * true brings back the play button and false shows the ring. Both are posted and guarded by
     * the same ring-bar tag check as progress updates.
     */
    private void refreshDownloadProgressIcon(final boolean isFinish) {
        if (mHolder.mPlayView != null && mHolder.mRingProgressBar != null) {
            mHolder.mPlayView.post(new Runnable() {
                @Override
                public void run() {
                    if (mHolder.mRingProgressBar.getTag() != VideoChattingItem.this) {
                        return;
                    }
                    if (isFinish) {
                        mHolder.mPlayView.setVisibility(View.VISIBLE);
                        mHolder.mRingProgressBar.setVisibility(View.GONE);
                    } else {
                        mHolder.mPlayView.setVisibility(View.GONE);
                        mHolder.mRingProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

    }

    @Override
    protected void preview() {
        if (mElement != null) {
            String videoLocalPath = mElement.getVideoPath();
            if (!TextUtils.isEmpty(videoLocalPath) && this.outputFile != null && this.outputFile.exists()) {
                String imageUrl = mElement.getPreviewUrl();
                String testEnvPreviewUrl = PaasFacadeUtil.getTestEnvAliCloudUrl(imageUrl);
                Intent intent = new Intent(mContext, CloudDriveVideoPlayActivity.class);
                intent.putExtra("imageUrl", testEnvPreviewUrl);
                intent.putExtra("videoUrl", this.outputFile.getAbsolutePath());
                mContext.startActivity(intent);
            }
        }
    }

    @Override
    protected int getMessageBizType() {
        return 5;
    }

    @Override
    protected void onClickSendCancel() {
        // Cancelling goes straight to the IM message service for this message.
        ImEngine.with().getImMessageService().cancelSendMessage(mMessage);
    }

    @Override
    protected void onClickResend(final ContactChattingType.ContactsChattingItemViewHolder holder) {
        if (this.isLocalSendingPlaceholder()) {
            if (mElement == null || TextUtils.isEmpty(mElement.getVideoPath())) {
                ToastUtil.showToastMessage(mContext, R.string.chat_file_not_exists);
                return;
            }

            ImContextFactory.getInstance().with().getMessageService().deleteMessage(mMessage, new ImCallback() {
                public void onSuccess(Object obj) {
                    VideoChattingItem.this.hideSendFailed(holder);
                    Intent intent = new Intent("enalibaba.android.intent.action.MSGRESEND");
                    intent.putExtra("originPath", VideoChattingItem.this.mElement.getVideoPath());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }

                public void onError(Throwable throwable, String s) {

                }
            });
        } else {
            hideSendFailed(holder);
            mPresenterChat.sendMessage(mMessage, null);
        }
    }

    /**
     * The order of checks: with no element, an empty path or a network URL, it falls back to
     * onSaveToPhone(true). A local path without the write-storage permission does nothing.
     * Otherwise outputFile defaults to that path and plays if it exists, or falls back to
     * onSaveToPhone. Each branch that acts marks the message read, because autoMarkReaded is
     * false.
     */
    private void previewVideo() {
        if (mElement == null) {
            onSaveToPhone(true);
            markMsgReadStatus();
            return;
        }

        String videoPath = mElement.getVideoPath();
        if (TextUtils.isEmpty(videoPath) || URLUtil.isNetUrl(videoPath)) {
            onSaveToPhone(true);
            markMsgReadStatus();
            return;
        }

        int permissionStatus = ContextCompat.checkSelfPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (outputFile == null) {
            outputFile = new File(videoPath);
        }

        if (outputFile.exists()) {
            preview();
            this.markMsgReadStatus();
        } else {
            onSaveToPhone(true);
            markMsgReadStatus();
        }

    }

    @Override
    public boolean autoMarkReaded() {
        return false;
    }

    /**
     * It uses mHolder, so it must run only after onBindView has bound a row.
     */
    void showPreProcessingUI() {
        if (mHolder.mSizeText.getVisibility() != View.VISIBLE) {
            mHolder.mSizeText.setVisibility(View.VISIBLE);
        }

        mHolder.mSizeText.setText(mContext.getString(R.string.im_msg_send_processing));
    }

    @Override
    protected int getContentBg(boolean isInHistory) {
        return 0;
    }

    @Override
    public void handleUploadStateChanged(Intent intent, String channelId, String msgId, int status, int progress) {
        try {
            if (status == 1) {
                showPreProcessingUI();
                return;
            }

            if (status != 3 && status != 0) {
                if (progress < 0 || progress > 100 || mHolder.mRingProgressBar == null) {
                    return;
                }

                if (mHolder.mProgressBar.getVisibility() == View.VISIBLE) {
                    mHolder.mProgressBar.setVisibility(View.GONE);
                }

                if (mHolder.mRingProgressBar.getVisibility() == View.GONE) {
                    mHolder.mRingProgressBar.setVisibility(View.VISIBLE);
                }

                mHolder.mRingProgressBar.setProgress(progress);
                // A missing extra yields 0, which overwrites the cache but keeps the text already
                // shown.
                mLocalVideoSize = intent.getLongExtra("fileSize", 0L);
                if (mLocalVideoSize > 0L) {
                    mHolder.mSizeText.setText(Formatter.formatFileSize(mContext, mLocalVideoSize));
                }

                mLocalVideoDuration = intent.getLongExtra("duration", 0L);
                if (mLocalVideoDuration > 0L) {
                    mHolder.mTimeText.setText(String.format(Locale.getDefault(), "%02d:%02d", mLocalVideoDuration / 60L, mLocalVideoDuration % 60L));
                }
            } else {
                unregisterUploadStateObserver();
                mHolder.mRingProgressBar.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mHolder.mPreviewImageView.setForeground(null);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void showSuccessToast() {
        String successMsg;
        // The saved file's path is added to the success text when outputFile exists.
        if (outputFile != null && outputFile.exists()) {
            successMsg = mContext.getString(R.string.common_success) + " " + outputFile.getPath();
            ToastUtil.showToastMessage(mContext, successMsg);
        } else {
            ToastUtil.showToastMessage(mContext, R.string.common_success);
        }
    }

    @Override
    protected void showFailToast() {
        ToastUtil.showToastMessage(mContext, R.string.common_failed);
    }

}
