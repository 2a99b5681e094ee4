/*
 * Row of a file being sent from the device, shown while it uploads. The constructor reads the
 * file's name, size, path and icon from the message element. onBindView shows them, plus either
 * the upload progress or a failed state. Upload state updates reach handleUploadStateChanged,
 * which moves the bar and caches progress by the message's cache id. Cancel removes the message
 * from the sending pool. Resend deletes the old message and then broadcasts a resend carrying the
 * file's details.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.im.common.message.utils.OssMessageSendingPool;
import android.alibaba.im.common.model.media.FileChooserItem;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.utils.AtmFileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LocalFileChattingItem extends ContactsChattingItem {

    private String mFileName;
    private String mFilePath;
    private String mFormatSize;
    private int mIconRes;

    /**
     * Progress is keyed by the message's cache id. A rebind then shows the last known percentage
     * instead of starting again at 0.
     */
    private final Map<String, Integer> mProgressCache = new HashMap<>();

    /**
     * Set on each bind and null before the first one. Upload updates go to the holder most
     * recently bound.
     */
    private LocalFileChattingType.ViewHolder mHolder;

    public LocalFileChattingItem(Context context, ImMessage imMessage, int type, PresenterChat presenterChat, PageTrackInfo viewTrackInfo, boolean selfMsgType) {
        super(context, imMessage, type, presenterChat, viewTrackInfo, selfMsgType);
        // The local extra is preferred. The element's extra info is used when the local extra is
        // absent or lacks "local_file_name".
        Map<String, String> extraInfo = imMessage.getMessageElement() != null ? imMessage.getMessageElement().getLocalExtra() : null;
        if (extraInfo == null || !extraInfo.containsKey("local_file_name")) {
            extraInfo = imMessage.getMessageElement() != null ? imMessage.getMessageElement().getExtraInfo() : null;
        }
        if (extraInfo != null) {
            String icon = extraInfo.get("local_file_icon_res");
            mFileName = extraInfo.get("local_file_name");
            mFormatSize = extraInfo.get("local_file_format_size");
            mFilePath = extraInfo.get("local_file_path");
            // The icon is read only when it is all digits; a value too large for int is dropped.
            if (!TextUtils.isEmpty(icon) && TextUtils.isDigitsOnly(icon)) {
                try {
                    mIconRes = Integer.parseInt(icon);
                } catch (NumberFormatException e) {
                    mIconRes = 0;
                }
            }
        }
        // mIconRes is 0 when the icon is missing, not all digits, or too large for an int. The
        // generic file icon is used then.
        if (mIconRes == 0) {
            mIconRes = R.drawable.ic_file_type_file;
        }
    }

    @Override
    public void onBindView(View itemView, ImMessage imMessage, boolean lastOfSameTime) {
        // Only a view tagged with this type's ViewHolder is bound; any other view is left
        // unchanged.
        if (!(itemView.getTag() instanceof LocalFileChattingType.ViewHolder)) {
            return;
        }
        final LocalFileChattingType.ViewHolder holder = (LocalFileChattingType.ViewHolder) itemView.getTag();
        mHolder = holder;
        // Clears a long-press listener left on a reused view, so this row answers no long press.
        itemView.setOnLongClickListener(null);
        try {
            holder.mImageView.setImageResource(mIconRes);
        } catch (Exception e) {
            // If setting the stored icon id throws, the generic file icon is shown instead.
            holder.mImageView.setImageResource(R.drawable.ic_file_type_file);
        }
        holder.mFileNameText.setText(mFileName);
        holder.mFileSizeText.setText(mFormatSize);
        // While the file is still in local sending, the upload observer is registered and cancel
        // is shown. The bar starts at the cached progress, so a cached 40 shows 40, and it starts
        // at 0 with no cache entry. Otherwise the observer is removed, the bar is hidden and the
        // failed text is shown.
        if (AtmFileUtils.isOssLocalSending(imMessage)) {
            registerUploadStateObserver();
            showSendFlagCancel();
            Integer defaultProgress = mProgressCache.get(imMessage.getCacheId());
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.mProgressBar.setProgress(null != defaultProgress ? defaultProgress : 0);
            holder.mSendStateText.setText(R.string.chat_file_state_uploading);
        } else {
            unregisterUploadStateObserver();
            holder.mProgressBar.setVisibility(View.GONE);
            holder.mSendStateText.setText(R.string.chat_file_state_upload_failed);
        }
    }

    @Override
    public boolean isNeedShowSendFailed() {
        // A failed status always shows the failure. Otherwise the failure shows whenever the
        // message is no longer in local sending, for example after cancel removed it from the
        // pool.
        if (mMessage.getSendStatus() == ImMessage.SendStatus._SEND_FAILED) {
            return true;
        }
        return !AtmFileUtils.isOssLocalSending(mMessage);
    }

    /**
     * Takes the message out of the sending pool; the upload stops at its next check.
     */
    @Override
    public void onClickSendCancel() {
        OssMessageSendingPool.getPool().removeOssLocalMsgSending(mMessage);
        // Logs the cancel click under the row's page tracking info.
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "2020MC_File_SendCancel");
    }

    /**
     * Resend needs a readable file at the stored path. The old message is deleted first, and the
     * resend broadcast goes out only on success.
     */
    @Override
    public void onClickResend(final ContactChattingType.ContactsChattingItemViewHolder holder) {
        // An empty path, or a file that is missing or unreadable, shows a toast and deletes
        // nothing.
        if (TextUtils.isEmpty(mFilePath)) {
            ToastUtil.showToastMessage(getContext(), R.string.chat_file_not_exists);
            return;
        }
        File file = new File(mFilePath);
        if (!file.exists() || !file.canRead()) {
            ToastUtil.showToastMessage(mContext, R.string.chat_file_not_exists);
            return;
        }
        // Deletion uses the message service of the user's own ali id. Nothing is resent if the
        // deletion fails.
        ImEngine.withAliId(mSelfAliId).getImMessageService().deleteMessage(mMessage, new ImCallback() {
            @Override
            public void onSuccess(@Nullable Object value) {
                hideSendFailed(holder);
                // The resend item carries the same path, name, size and icon that this row showed.
                FileChooserItem localFileItem = new FileChooserItem(mFilePath, mFileName, mFormatSize, mIconRes);
                Intent intentResend = new Intent("enalibaba.android.intent.action.MSGRESEND");
                intentResend.putExtra("originPath", mFilePath);
                intentResend.putExtra("local_file_item", localFileItem);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentResend);
            }

            @Override
            public void onError(Throwable error, String errorMsg) {
                // The service's error text is shown when there is one; otherwise the generic
                // upload-failed text is shown.
                if (TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.showToastMessage(mContext, R.string.chat_file_state_upload_failed);
                } else {
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Progress 0 is ignored. The cache is updated only while the bar exists.
     */
    @Override
    public void handleUploadStateChanged(Intent intent, String messageId, String clientMsgId, int uploadStatus, int progress) {
        // Updates that arrive before the first bind are dropped, and so is their progress.
        if (mHolder == null) {
            return;
        }
        // Status 3 or 0 stops tracking this upload: the observer is removed and the bar is hidden.
        if (uploadStatus == 3 || uploadStatus == 0) {
            unregisterUploadStateObserver();
            mHolder.mProgressBar.setVisibility(View.GONE);
        } else if (progress > 0 && progress <= 100 && mHolder.mProgressBar != null) {
            if (mHolder.mProgressBar.getVisibility() == View.GONE) {
                mHolder.mProgressBar.setVisibility(View.VISIBLE);
            }
            mHolder.mProgressBar.setProgress(progress);
            // Cached so that a later onBindView restores this value.
            mProgressCache.put(mMessage.getCacheId(), progress);
        }
    }

    @Override
    public int getContentBg(boolean isSelfMsg) {
        return -1;
    }

    @Override
    public boolean isLocalSendingPlaceholder() {
        return true;
    }
}
