/*
 * Shows a chat bubble for a cloud-drive video message: a thumbnail, the file size, the duration,
 * and either a ring progress bar or a play icon depending on the transfer state. onBindView fills
 * the ViewHolder that CloudDriveVideoChattingType stores as the view tag, and it marks the
 * progress bar as owned by this item. updateProgress and refreshProgressIcon check that ownership
 * before they touch any view, so a recycled row is never changed by a stale item. A tap on the
 * bubble goes to the parent's onSaveToPhone(true). preview opens CloudDriveVideoPlayActivity on
 * the local outputFile, and a long press offers a delete action outside the buyer app.
 */
package android.alibaba.hermes.im.model.impl.cloud;

import android.alibaba.hermes.im.CloudDriveVideoPlayActivity;
import android.alibaba.hermes.im.model.impl.ActionMenuUtils;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.model.card.BusinessCardInfo;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;

import java.util.Locale;
import java.util.Map;

public class CloudDriveVideoChattingItem extends CloudDriveChattingItem {

    /**
     * Null until the first onBindView; after that it points at the holder of the last view this
     * item was bound to, which another item may later take over.
     */
    private CloudDriveVideoChattingType.ViewHolder mHolder;

    public CloudDriveVideoChattingItem(Context context, ImMessage data, int type, PresenterChat chat, PageTrackInfo trackInfo, boolean imageMirrorSetting) {
        super(context, data, type, chat, trackInfo, imageMirrorSetting);
    }

    @Override
    protected int getMessageBizType() {
        // A fixed biz type for every cloud-drive video item, independent of the message content.
        return 62;
    }

    @Override
    protected int getContentBg(boolean sendMsg) {
        return 0;
    }

    @Override
    public void onBindView(View convertView, ImMessage data, boolean imageMirrorSetting) {
        super.onBindView(convertView, data, imageMirrorSetting);
        // CloudDriveVideoChattingType.onCreateView stores this holder as the tag. It is kept in
        // mHolder, and the progress bar is tagged with this item so later progress callbacks only
        // update the view while it still shows this message.
        mHolder = (CloudDriveVideoChattingType.ViewHolder) convertView.getTag();
        mHolder.mRingProgressBar.setTag(this);
        // Progress values are passed straight through from updateProgress, so callers are expected
        // to report them on a 0..100 scale.
        mHolder.mRingProgressBar.setMax(100);
        Map<String, String> extraInfo = data.getMessageElement().getExtraInfo();
        long fileSize = 0;
        // When the template supplies the image, fileSize stays 0 and the size label is hidden,
        // because the size is only read from extraData.
        if(mBusinessCardInfo != null) {
            if(mBusinessCardInfo.getTemplate() != null && !TextUtils.isEmpty(mBusinessCardInfo.getTemplate().getBigImageUrl())) {
                mHolder.mImageView.load(mBusinessCardInfo.getTemplate().getBigImageUrl());
            } else if(mBusinessCardInfo.getExtraData() != null) {
                if(!TextUtils.isEmpty(mBusinessCardInfo.getExtraData().bigImageUrl)) {
                    mHolder.mImageView.load(mBusinessCardInfo.getExtraData().bigImageUrl);
                } else {
                    mHolder.mImageView.load(null);
                }
                fileSize = mBusinessCardInfo.getExtraData().getLongFileSize();
            } else {
                mHolder.mImageView.load(null);
            }
            if(fileSize > 0) {
                mHolder.mSizeText.setVisibility(View.VISIBLE);
                mHolder.mSizeText.setText(Formatter.formatFileSize(mContext, fileSize));
            } else {
                mHolder.mSizeText.setVisibility(View.GONE);
            }
            String duration = null;
            if(extraInfo != null) {
                duration = extraInfo.get("localVideoDuration");
            }
            // isDigitsOnly rejects signs and decimals, so a value like "-5" or "1.5" hides the
            // label. The value is read as seconds, so "125" shows 02:05; minutes are not capped,
            // so "3725" shows 62:05.
            if(!TextUtils.isEmpty(duration) && TextUtils.isDigitsOnly(duration)) {
                long videoDuration = Long.parseLong(duration);
                mHolder.mTimeText.setVisibility(View.VISIBLE);
                mHolder.mTimeText.setText(String.format(Locale.getDefault(),"%02d:%02d",
                        videoDuration / 60,
                        videoDuration % 60));
            } else {
                mHolder.mTimeText.setVisibility(View.GONE);
            }
        } else {
            // Without card info, only the local placeholder image from the message extras is
            // shown, and the size and time labels stay hidden.
            String imgPath = null;
            if(extraInfo != null) {
                imgPath = extraInfo.get("localFakeImgPath");
            }
            mHolder.mImageView.load(imgPath);
            mHolder.mSizeText.setVisibility(View.GONE);
            mHolder.mTimeText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onParentChattingItemClick() {
        onSaveToPhone(true);
    }

    @Override
    protected void updateProgress(long progress) {
        if (isHolderBound()) {
            mHolder.mRingProgressBar.setProgress(progress);
        }
    }

    private boolean isHolderBound() {
        // Reference comparison against this: the binding counts only while the bar's tag is still
        // this exact item instance.
        return mHolder != null && mHolder.mRingProgressBar != null
                && mHolder.mRingProgressBar.getTag() == this;
    }

    @Override
    protected void refreshProgressIcon(final boolean isFinish) {
        if(isHolderBound() && mHolder.mPlayView != null) {
            // post queues the change on the view's UI thread. The binding is checked again inside
            // the runnable because the row may be rebound to another message before it runs.
            mHolder.mPlayView.post(new Runnable() {
                @Override
                public void run() {
                    if(!isHolderBound()) {
                        return;
                    }
                    if(isFinish) {
                        mHolder.mPlayView.setVisibility(View.VISIBLE);
                        mHolder.mRingProgressBar.setVisibility(View.GONE);
                        // View.setForeground exists only from API 23, so older devices get no dim
                        // overlay while a transfer is in progress.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mHolder.mImageView.setForeground(null);
                        }
                    } else {
                        mHolder.mPlayView.setVisibility(View.GONE);
                        mHolder.mRingProgressBar.setVisibility(View.VISIBLE);
                        // Resets the ring so a new transfer does not start from the previous
                        // message's value.
                        mHolder.mRingProgressBar.setProgress(0);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mHolder.mImageView.setForeground(ContextCompat.getDrawable(mContext,R.color.bg_send_progress_dim));
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void showSuccessToast() {
        ToastUtil.showToastMessage(mContext,R.string.common_success);
    }

    @Override
    protected void showFailToast() {
        ToastUtil.showToastMessage(mContext,R.string.common_failed);
    }

    @Override
    protected void preview() {
        // Preview needs the card's extra data and a local outputFile; if either is missing, the
        // call does nothing and nothing is tracked.
        if(mBusinessCardInfo == null || mBusinessCardInfo.extraData == null || outputFile == null) {
            return ;
        }
        String bigImageUrl = mBusinessCardInfo.extraData.bigImageUrl;
        Intent intent = new Intent(mContext, CloudDriveVideoPlayActivity.class);
        intent.putExtra("imageUrl", bigImageUrl);
        intent.putExtra("videoUrl", outputFile.getAbsolutePath());
        intent.putExtra("displayName", mBusinessCardInfo.extraData.fileName);
        mContext.startActivity(intent);
        // Tracking runs after the activity is started, with the file type and the card's
        // toLoginID.
        TrackMap map = new TrackMap("fileFormat",mBusinessCardInfo.extraData.fileType);
        map.put("member_id",mBusinessCardInfo.toLoginID);
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo,"filesPreview",map);
        trackMCMessageClick();
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // In the buyer app the long press is ignored and no menu is shown.
        if (ImContextFactory.buyerApp()){
            return;
        }
        ActionMenuUtils.start()
                .addAction(mContext.getString(R.string.aliwx_del_message), () -> {
                    deleteMessage();
                    TrackMap map = new TrackMap("msgId", mMessage.getId());
                    map.addMap("content", mMessage.getMessageElement().content());
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "Delete Message", map);
                })
                .build()
                .showActionMenu(mContext);
    }

    private void deleteMessage() {
        // Deletes by message id within its conversation; this item does not refresh its own view
        // here.
        ImEngine.with().getImMessageService()
                .deleteMessage(mMessage.getId(), mMessage.getConversationId());
    }


}
