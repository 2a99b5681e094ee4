/*
 * Renders a file being sent from the device, reading its name, size, path and icon from local
 * message metadata. While AtmFileUtils reports an OSS local send, the row shows a cancel control
 * and a progress bar driven by upload callbacks. The last progress value is cached per cache id so
 * that a rebind restores it; otherwise the row shows the upload-failed text. Resending checks the
 * file, deletes the message, then broadcasts the file details in a local MSGRESEND intent.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.model.media.FileChooserItem;
import com.alibaba.im.common.utils.AtmFileUtils;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.openim.model.PaasImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.app.seller.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LocalFileChattingItem extends ContactsChattingItem {
    /**
     * This field and the three below are filled once in the constructor. Each may stay null or 0
     * when its key is missing.
     */
    private String mFileName;
    private String mFilePath;
    private String mFormatSize;
    private int mIconRes;
    /**
     * Last progress per message cache id; it survives rebinds of this item.
     */
    private final Map<String, Integer> mProgressCache = new HashMap<>();

    /**
     * Holder from the most recent bind, written to by upload callbacks.
     */
    private LocalFileChattingType.ViewHolder mHolder;

    public LocalFileChattingItem(Context context, ImMessage imMessage, int type, PresenterChat presenterChat, PageTrackInfo viewTrackInfo, boolean selfMsgType) {
        super(context, imMessage, type, presenterChat, viewTrackInfo, selfMsgType);
        // PaaS messages keep the metadata in the inner message's local ext map, where the icon is
        // a Long. Any cast or null error is caught and printed.
        if (imMessage instanceof PaasImMessage) {
            try {
                Map<String, Object> extraInfo = ((PaasImMessage) imMessage).getMessage().getLocalExt();
                Long icon = (Long) extraInfo.get("local_file_icon_res");
                mFileName = (String) extraInfo.get("local_file_name");
                mFormatSize = (String) extraInfo.get("local_file_format_size");
                mFilePath = (String) extraInfo.get("local_file_path");
                // Runs after the three strings are assigned, so a missing icon key throws here but
                // still leaves name, size and path set.
                mIconRes = icon.intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Other messages store everything as strings in the element's extra info. The icon is
            // parsed only when it is all digits: "123" becomes 123, while "12a" leaves it at 0.
            try {
                Map<String, String> extraInfo = imMessage.getMessageElement().getExtraInfo();
                String icon = extraInfo.get("local_file_icon_res");
                mFileName = extraInfo.get("local_file_name");
                mFormatSize = extraInfo.get("local_file_format_size");
                mFilePath = extraInfo.get("local_file_path");
                if (!TextUtils.isEmpty(icon) && TextUtils.isDigitsOnly(icon)) {
                    mIconRes = Integer.parseInt(icon);
                }
            } catch (Exception e) {
            }
        }

        // 0 means no icon was found, so the generic file icon is used.
        if (mIconRes == 0) {
            mIconRes = R.drawable.ic_file_type_file;
        }
    }

    @Override
    public void onBindView(View itemView, ImMessage imMessage, boolean lastOfSameTime) {
        final LocalFileChattingType.ViewHolder holder = (LocalFileChattingType.ViewHolder) itemView.getTag();
        mHolder = holder;
        itemView.setOnLongClickListener(null);
        // If setting the stored icon throws, the generic file icon is used instead.
        try {
            holder.mImageView.setImageResource(mIconRes);
        } catch (Exception e) {
            holder.mImageView.setImageResource(R.drawable.ic_file_type_file);
        }
        holder.mFileNameText.setText(mFileName);
        holder.mFileSizeText.setText(mFormatSize);
        // The sending state is checked again on every bind, so a recycled view registers or
        // unregisters the observer to match this message.
        if (AtmFileUtils.isOssLocalSending(imMessage)) {
            registerUploadStateObserver();
            showSendFlagCancel();
            // Restores the cached progress for this cache id, or 0 if no update has arrived yet.
            // For example, a cached 60 redraws the bar at 60.
            Integer defaultProgress = mProgressCache.get(imMessage.getCacheId());
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.mProgressBar.setProgress(null != defaultProgress ? defaultProgress : 0);
            holder.mSendStateText.setText(R.string.chat_file_state_uploading);
        } else {
            unregisterUploadStateObserver();
            holder.mProgressBar.setVisibility(View.GONE);
            // Any message not in an OSS local send is shown as upload failed.
            holder.mSendStateText.setText(R.string.chat_file_state_upload_failed);
        }
    }

    @Override
    protected boolean isNeedShowSendFailed() {
        //如果是发送失败的
        if(mMessage.getSendStatus() == ImMessage.SendStatus._SEND_FAILED){
            return true;
        }
        //如果是发送中的话，不显示感叹号
        boolean ossSending = AtmFileUtils.isOssLocalSending(mMessage);
        return !ossSending;
    }

    @Override
    protected void onClickSendCancel() {
        // Asks the IM message service to cancel sending this message, then records the click.
        ImEngine.with().getImMessageService().cancelSendMessage(mMessage);
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "2020MC_File_SendCancel");
    }

    @Override
    protected void onClickResend(final ContactChattingType.ContactsChattingItemViewHolder holder) {
        // The file is checked before anything is deleted, so a missing or unreadable file only
        // shows a toast and leaves the failed message in place.
        if (TextUtils.isEmpty(mFilePath)) {
            ToastUtil.showToastMessage(getContext(), R.string.chat_file_not_exists);
        } else {
            File file = new File(mFilePath);
            if (!file.exists() || !file.canRead()) {
                ToastUtil.showToastMessage(mContext, R.string.chat_file_not_exists);
            } else {
                //先删除此消息 , 再发送一条消息.
                ImContextFactory.getInstance().with().getMessageService().deleteMessage(mMessage, new ImCallback() {
                    @Override
                    public void onSuccess(Object value) {
                        // Runs only after a successful delete. The error callback does nothing, so
                        // the failed row stays.
                        hideSendFailed(holder);
                        FileChooserItem localFileItem = new FileChooserItem(mFilePath, mFileName, mFormatSize, mIconRes);
                        //通知重新发送
                        Intent intentResend = new Intent("enalibaba.android.intent.action.MSGRESEND");
                        // Receivers get the original path and a FileChooserItem built from the
                        // fields read in the constructor.
                        intentResend.putExtra("originPath", mFilePath);
                        intentResend.putExtra("local_file_item", localFileItem);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentResend);
                    }

                    @Override
                    public void onError(Throwable error, String errorMsg) {

                    }
                });
            }
        }
    }

    @Override
    public void handleUploadStateChanged(Intent intent, String cacheId, String msgId, int uploadStatus, int progress) {
        // Status 3 or 0 stops tracking and hides the bar. Exceptions, such as a null holder before
        // any bind, are ignored.
        if (uploadStatus == 3 || uploadStatus == 0) {
            try {
                unregisterUploadStateObserver();
                mHolder.mProgressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                //nothing
            }
        } else if (progress > 0 && progress <= 100) {
            try {
                if (mHolder.mProgressBar != null) {
                    if (mHolder.mProgressBar.getVisibility() == View.GONE) {
                        mHolder.mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mHolder.mProgressBar.setProgress(progress);
                    // Keyed by the current message's cache id, not by the callback's cacheId
                    // argument.
                    mProgressCache.put(mMessage.getCacheId(), progress);
                }
            } catch (Exception e) {
                //nothing
            }
        }
    }

    @Override
    protected int getContentBg(boolean isSelfMsg) {
        return -1;
    }

    @Override
    boolean isLocalSendingPlaceholder() {
        return true;
    }
}
