/*
 * Renders a chat message carrying a cloud-drive video as a thumbnail with an optional size label
 * and an optional mm:ss duration label. onBindView fills these from card info or from local
 * extras. It also keeps the ViewHolder in mHolder so that later calls to refreshProgressIcon and
 * updateProgress can swap the play icon for a ring progress bar. Tapping goes through the
 * inherited onSaveToPhone, and preview opens the player once outputFile points to a local file.
 */
package com.alibaba.hermes.im.model.impl.cloud;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.support.util.VideoPreviewHelper;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.hermes.im.model.impl.ActionMenuUtils;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.util.ImTrackUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;

import java.util.Locale;
import java.util.Map;

public class CloudDriveVideoChattingItem extends CloudDriveChattingItem {
    private static final String TAG = "CloudDriveVideoChattingItem";

    /**
     * Holder of the most recently bound view. The progress methods dereference it, so onBindView
     * must run before them.
     */
    private CloudDriveVideoChattingType.ViewHolder mHolder;

    public CloudDriveVideoChattingItem(Context context, ImMessage imMessage, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean isChatHistory) {
        super(context, imMessage, type, presenterChat, pageTrackInfo, isChatHistory);
        ImUtils.monitorUT("ChatMsgCloudDriveVideoV817", new TrackMap("msgId", imMessage.getId())
            .addMap("chatType", presenterChat.getChatSceneType()));
    }

    @Override
    public void onBindView(View view, ImMessage message, boolean isLeftShow) {
        super.onBindView(view, message, isLeftShow);
        final CloudDriveVideoChattingType.ViewHolder holder = (CloudDriveVideoChattingType.ViewHolder) view.getTag();
        mHolder = holder;
        Map<String, String> localExtra = message.getMessageElement().getLocalExtra();
        if (mBusinessCardInfo != null) {
            long videoSize = 0;
            // The thumbnail comes only from bigImageUrl, and fileSize is read only in that case.
            // Without a thumbnail, the size label stays hidden even if a size is present.
            if (mBusinessCardInfo.data != null && !TextUtils.isEmpty(mBusinessCardInfo.data.getString("bigImageUrl"))) {
                final String url = mBusinessCardInfo.data.getString("bigImageUrl");
                final long startTime = SystemClock.elapsedRealtime();
                holder.mImageView.load(url, new IImageLoader.FetchedListener() {
                    @Override
                    public void onSuccess(BasicImageLoaderParams basicImageLoaderParams, Bitmap bitmap) {
                        // Thumbnail reports pass size 0; the success report also carries mFileId.
                        ImTrackUtils.loadMsgResourceTrack(true, 0, mMessage, "videoThumbnail",
                                SystemClock.elapsedRealtime() - startTime, 0L, url, basicImageLoaderParams.getLocationUrl(), mFileId);
                    }

                    @Override
                    public void onFailed(BasicImageLoaderParams basicImageLoaderParams, String msg, Throwable e) {
                        ImTrackUtils.loadMsgResourceErrorTrack(2003, mMessage,  "videoThumbnail",
                                SystemClock.elapsedRealtime() - startTime, 0.0, url, basicImageLoaderParams.getLocationUrl(), msg);
                    }
                });
                videoSize = mBusinessCardInfo.data.getLongValue("fileSize");
            } else {
                holder.mImageView.load(null);
            }
            // A positive size shows a label formatted by Formatter.formatFileSize; zero or a
            // missing value hides it.
            if (videoSize > 0) {
                holder.mSizeText.setVisibility(View.VISIBLE);
                holder.mSizeText.setText(Formatter.formatFileSize(mContext, videoSize));
            } else {
                holder.mSizeText.setVisibility(View.GONE);
            }
            String videoDuration = null;
            if (localExtra != null) {
                videoDuration = localExtra.get("localVideoDuration");
            }
            // Only a non-empty, digits-only duration in seconds is shown, split into minutes and
            // seconds. For example, 125 becomes 02:05 and 3725 becomes 62:05, because minutes are
            // not folded into hours.
            if (!TextUtils.isEmpty(videoDuration) && TextUtils.isDigitsOnly(videoDuration)) {
                long duration = Long.parseLong(videoDuration);
                holder.mTimeText.setVisibility(View.VISIBLE);
                holder.mTimeText.setText(String.format(Locale.getDefault(), "%02d:%02d", duration / 60, duration % 60));
            } else {
                holder.mTimeText.setVisibility(View.GONE);
            }
        } else {
            // Without card info, only the local placeholder thumbnail is shown and both labels are
            // hidden.
            String videoPath = null;
            if (localExtra != null) {
                //判断是否有缩略图的path
                videoPath = localExtra.get("localFakeImgPath");
            }
            holder.mImageView.load(videoPath);
            holder.mSizeText.setVisibility(View.GONE);
            holder.mTimeText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemLongClick(View view, int index) {
        addDelete(ActionMenuUtils.start());
        ImUtils.monitorUT("ImChatCardMonitorV111",
                new TrackMap("case", "CloudDriveItemVideoLongClick").addMap("msgId", mMessage.getId()));
    }

    @Override
    public void onParentChattingItemClick() {
        // Tapping starts the inherited save-to-phone flow with arguments true and false instead of
        // opening the player directly.
        onSaveToPhone(true, false);
    }

    @Override
    public int getContentBg(boolean isLeftShow) {
        return 0;
    }

    @Override
    public boolean needClipCorners() {
        return true;
    }

    @Override
    public void preview() {
        // Preview requires outputFile to be set. Its absolute path is played with bigImageUrl as
        // the cover, and the click is tracked only when the preview starts.
        if (mBusinessCardInfo != null && mBusinessCardInfo.data != null && outputFile != null) {
            String url = mBusinessCardInfo.data.getString("bigImageUrl");
            VideoPreviewHelper.startPreview(getContext(), "chat-card", outputFile.getAbsolutePath(), url);
            trackMCMessageClick();
        }
    }

    /**
     * 刷新进度按钮
     *
     * @param finish 进度结束
     */
    @Override
    public void refreshProgressIcon(final boolean finish) {
        if (mHolder.mPlayView == null || mHolder.mRingProgressBar == null) {
            return;
        }
        // Posting to the play view runs the change on that view's UI-thread queue, so callers on
        // other threads can use it. A finished state shows the play icon, hides the ring and
        // clears the dim foreground; otherwise the ring restarts at 0 and the thumbnail is dimmed.
        // View.setForeground needs API 23, so older devices skip the dimming.
        mHolder.mPlayView.post(new Runnable() {
            @Override
            public void run() {
                if (finish) {
                    mHolder.mPlayView.setVisibility(View.VISIBLE);
                    mHolder.mRingProgressBar.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mHolder.mImageView.setForeground(null);
                    }

                } else {
                    mHolder.mPlayView.setVisibility(View.GONE);
                    mHolder.mRingProgressBar.setVisibility(View.VISIBLE);
                    mHolder.mRingProgressBar.setProgress(0L);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mHolder.mImageView.setForeground(ContextCompat.getDrawable(mContext, R.color.bg_send_progress_dim));
                    }
                }
            }
        });
    }

    @Override
    public void updateProgress(long progress) {
        // Unlike refreshProgressIcon, this sets the value directly without posting.
        if (mHolder.mRingProgressBar != null) {
            mHolder.mRingProgressBar.setProgress(progress);
        }
    }

    @Override
    public void showSuccessToast() {
        ToastUtil.showToastMessage(mContext, R.string.common_success);
    }

    @Override
    public void showFailToast() {
        ToastUtil.showToastMessage(mContext, R.string.common_failed);
    }

    @Override
    public long getMessageBizType() {
        return 62L;
    }

}
