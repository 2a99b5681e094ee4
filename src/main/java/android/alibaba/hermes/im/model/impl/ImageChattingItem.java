/*
 * Renders one image message in the chat list and handles its upload, tap and save actions. Binding
 * stores the view holder and image element in fields and sizes the thumbnail from the element's
 * width and height. For a message that is still local, it shows a dimmed foreground and a ring
 * progress bar and registers for upload-state callbacks. handleUploadStateChanged then updates
 * that stored holder, so it depends on onBindView having run first. The thumbnail and the saved
 * copy are both fetched through AssetHelper.load, using a MediaId built from an image URL and the
 * message id.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.presenter.ImagePreviewPresenter;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.util.ImageUtil;
import android.alibaba.im.common.asset.AssetHelper;
import android.alibaba.im.common.asset.LoadListener;
import android.alibaba.im.common.asset.MediaId;
import android.alibaba.im.common.paas.PaasFacadeUtil;
import com.alibaba.im.common.utils.AtmFileUtils;
import android.alibaba.openatm.model.ImImageMessageElement;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.openim.model.PaasImMessage;
import android.alibaba.openatm.openim.model.WxImMessage;
import android.alibaba.openatm.util.ImChannelHelper;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;

public class ImageChattingItem extends FileChattingItem {
    /**
     * Holder from the most recent bind. Upload callbacks write to it, so it always refers to
     * whichever row view this item was last bound to.
     */
    private ImageChattingType.ImageViewHolder mHolder;
    /**
     * Image element from the most recent bind. saveToFile reads its full image URL and does
     * nothing while this is null.
     */
    private ImImageMessageElement mImImageMessageElement;

    public ImageChattingItem(Context context, ImMessage msg, int itemType,
                             PresenterChat presenter, PageTrackInfo pageTrackInfo,
                             boolean isSelfMsg) {
        super(context, msg, itemType, presenter, pageTrackInfo, isSelfMsg);
    }

    @Override
    public void onBindView(View itemView, ImMessage imMessage, boolean refreshChatList) {
        super.onBindView(itemView, imMessage, refreshChatList);
        // The tag is the ImageViewHolder that ImageChattingType.onCreateView stores on the row
        // view.
        final ImageChattingType.ImageViewHolder holder = (ImageChattingType.ImageViewHolder) itemView.getTag();
        mHolder = holder;
        // Runs before the cast below, so an element that is not an ImImageMessageElement is
        // reported to monitoring first.
        trackMessageElementType(imMessage);
        final ImImageMessageElement messageElement = (ImImageMessageElement) imMessage.getMessageElement();
        mImImageMessageElement = messageElement;
        // Upload callbacks report percentages, and handleUploadStateChanged only forwards values
        // from 0 to 100.
        holder.mRingProgressBar.setMax(100);
        // Casts the row's context to Activity and sizes the image view from the element's
        // dimensions before any bitmap has loaded.
        ImageUtil.resizeImage((Activity) itemView.getContext(), holder.image, messageElement.getWidth(), messageElement.getHeight());
        // A local message is still being sent, so long press is disabled and upload progress is
        // observed. Other messages unregister any observer left over from an earlier bind of a
        // recycled view.
        if (imMessage.isLocalMsg()) {
            itemView.setOnLongClickListener(null);
            if (this.isNeedShowProgressBar()) {
                holder.mRingProgressBar.setVisibility(View.VISIBLE);
                holder.mRingProgressBar.setProgress(0);
            } else {
                holder.mRingProgressBar.setVisibility(View.GONE);
            }
            // View.setForeground exists only from API 23, so older devices show no dim overlay.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.image.setForeground(ContextCompat.getDrawable(this.mContext, R.color.bg_send_progress_dim));
            }
            this.registerUploadStateObserver();
        } else {
            this.unregisterUploadStateObserver();
            holder.mRingProgressBar.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.image.setForeground(null);
            }
        }

        // Uses the preview URL when it is non-empty and falls back to the full image URL
        // otherwise.
        String testAliCloudUrl = !TextUtils.isEmpty(messageElement.getImagePreviewUrl()) ?
                PaasFacadeUtil.getTestEnvAliCloudUrl(messageElement.getImagePreviewUrl()) : PaasFacadeUtil.getTestEnvAliCloudUrl(messageElement.getImageUrl());
        final String mediaId = MediaId.build("image", testAliCloudUrl, imMessage.getId());
        // Tagging the image view with this bind's id lets the async callback tell whether the view
        // has since been rebound to another message.
        holder.image.setTag(R.id.id_contact_content_hermes_chatting_item, mediaId);
        AssetHelper.load(mediaId, null,
                new LoadListener() {
                    @Override
                    public void onLoad(String localUrl) {
                        // This is a reference comparison: the image loads only while the tag still
                        // holds this exact string instance, so a recycled view never receives an
                        // earlier message's image.
                        if (holder.image.getTag(R.id.id_contact_content_hermes_chatting_item) == mediaId) {
                            holder.image.load(localUrl);
                        }
                    }
                });
    }

    @Override
    public void handleUploadStateChanged(Intent intent, String cacheId, String msgId, int uploadStatus, int progress) {
        // Exceptions inside are caught and ignored, so a callback that arrives before any bind
        // leaves the row unchanged.
        try {
            String id = mMessage.getId();
            // Status 3 or 0 ends tracking: the observer is removed and the progress ring and dim
            // overlay are cleared.
            if (uploadStatus == 3 || uploadStatus == 0) {
                this.unregisterUploadStateObserver();
                mHolder.mRingProgressBar.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mHolder.image.setForeground(null);
                }
            } else {
                // Progress values outside 0 to 100 are ignored. For example, 45 sets the ring to
                // 45 and shows it if it was hidden.
                if (progress >= 0 && progress <= 100 && mHolder.mRingProgressBar != null) {
                    mHolder.mRingProgressBar.setProgress(progress);
                    if (mHolder.mRingProgressBar.getVisibility() != View.VISIBLE) {
                        mHolder.mRingProgressBar.setVisibility(View.VISIBLE);
                    }
                }

                // A local message with no id yet takes msgId from the callback once progress
                // reaches 100. This also changes the MediaId key built on the next bind.
                if (TextUtils.isEmpty(id) && progress >= 100) {
                    mMessage.setId(msgId);
                    mHolder.mRingProgressBar.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Only taps on the image content view open the large preview; other views are handled by
        // super.onClick alone.
        if (i == R.id.id_contact_content_hermes_chatting_item) {
            ImagePreviewPresenter.previewImages(mContext, mMessage, mPresenterChat, "chat_message_big");
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "imagePreview");
            trackMCMessageClick();
        }
    }

    @Override
    protected void onSaveToCloudDrive() {
        super.onSaveToCloudDrive();
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "uploadToAliDrive");
    }

    @Override
    protected void onSaveToPhone(boolean isSuccess) {
        super.onSaveToPhone(isSuccess);
        // The click event is recorded whether the save succeeded or failed.
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "ImageSaveToAlbum");
    }

    @Override
    protected void showSuccessToast() {
        ToastUtil.showToastMessage(mContext, R.string.common_success);
    }

    @Override
    protected void showFailToast() {
        ToastUtil.showToastMessage(mContext, R.string.common_failed);
    }

    @Override
    protected void saveToFile() {
        // Needs an image element and a message with a non-empty id from an earlier bind; otherwise
        // nothing happens.
        if (mImImageMessageElement != null && !TextUtils.isEmpty(mImImageMessageElement.getImageUrl()) && mMessage != null && !TextUtils.isEmpty(mMessage.getId())) {
            String testAliCloudUrl = PaasFacadeUtil.getTestEnvAliCloudUrl(mImImageMessageElement.getImageUrl());
            // Uses the kind "save" rather than "image", so this key differs from the thumbnail's.
            // The listener ignores the loaded result.
            AssetHelper.load(MediaId.build("save", testAliCloudUrl, mMessage.getId()), null,
                    new LoadListener() {
                        @Override
                        public void onLoad(String localUrl) {
                        }
                    });
        }
    }

    @Override
    protected int getContentBg(boolean isSelfMsg) {
        return 0;
    }

    @Override
    protected int getMessageBizType() {
        return 2;
    }

    /**
     * Sends a monitoring event only when the element is not an image element. The event carries
     * the channel (wx when the channel is 0, otherwise paas), the raw message type, the element's
     * class, type and content, and the message id.
     */
    private void trackMessageElementType(ImMessage message){
        if (!(message.getMessageElement() instanceof ImImageMessageElement)) {
            String imChannel =ImChannelHelper.getInstance().getChannel()==0? "wx":"paas";
            int msgType = -1;
            if (message instanceof PaasImMessage) {
                PaasImMessage paasImMessage = (PaasImMessage) message;
                if (paasImMessage.getMessage() != null) {
                    msgType = paasImMessage.getMessage().getMsgType();
                } else {
                    // A PaasImMessage without an inner message reports the fixed type 2000000.
                    msgType = 2000000;
                }
            } else if (message instanceof WxImMessage) {
                msgType = ((WxImMessage) message).getYWMessage().getSubType();
            }
            String eleClz = message.getMessageElement().getClass().getSimpleName();
            String eleType = message.getMessageElement().getType().name();
            MonitorTrackInterface.getInstance().sendCustomEvent("ImageChatItemTrack", new TrackMap("imChannel",imChannel).addMap("msgType",msgType)
                    .addMap("eleType",eleType).addMap("eleClz",eleClz).addMap("content",message.getMessageElement().content()).addMap("msgId",message.getId()));
        }
    }
    
    @Override
    protected boolean isNeedShowSendFailed() {
        // For a WxImMessage, a failed send status always shows the failure mark; otherwise the
        // mark shows unless AtmFileUtils reports an OSS local send still in progress. Other
        // message classes defer to FileChattingItem.
        if(mMessage instanceof WxImMessage){
            if(mMessage.getSendStatus() == ImMessage.SendStatus._SEND_FAILED){
                return true;
            }
            boolean ossSending = AtmFileUtils.isOssLocalSending(mMessage);
            return !ossSending;
        }else {
            return super.isNeedShowSendFailed();
        }
    }
}
