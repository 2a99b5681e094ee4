/*
 * Binds a reply message whose quoted content is an image, on top of ReplyChattingItem's own
 * binding. onBindView sizes the quoted thumbnail from the reply info and loads a thumbnail URL
 * with load tracking. It also wires a tap to open the original image and a long press to the
 * action menu. The first tap looks up the quoted message through the IM message service and caches
 * it with its id, so later taps open the preview without another lookup.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import android.alibaba.hermes.im.control.reply.ReplyUtils;
import com.alibaba.hermes.im.conversation.ChatPerformanceManager;
import com.alibaba.hermes.im.presenter.ImagePreviewPresenter;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.util.ImTrackUtils;
import com.alibaba.hermes.im.util.ImageUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImLog;

import java.util.HashMap;
import java.util.Map;

public class ImageWithReplyChattingItem extends ReplyChattingItem{
    private static final String TAG = "ImageWithReplyChattingItem";
    /**
     * Cached original of the quoted message, set only after a successful lookup; together with
     * referMessageId it lets repeat taps skip the fetch.
     */
    private ImMessage mOriginReferMessage;
    private String referMessageId;

    private String mFileId;

    public ImageWithReplyChattingItem(Context context, ImMessage msg, int type, PresenterChat presenter, PageTrackInfo pageTrackInfo, boolean selfMessage) {
        super(context, msg, type, presenter, pageTrackInfo, selfMessage);

        // Marks this item as the image reply variant in the parent's mSourceType field.
        mSourceType = "image_reply";
    }

    @Override
    public void onBindView(View convertView, ImMessage msg, boolean isSelfMessage) {
        super.onBindView(convertView, msg, isSelfMessage);
        final ImageWithReplyChattingType.Holder holder = (ImageWithReplyChattingType.Holder) convertView.getTag();
        // Size, width, height, URL and file id all come from this message's reply info rather than
        // from the quoted message, so binding needs no lookup.
        final long imageSize = ReplyUtils.getReplyInfoSize(msg);

        int width = ReplyUtils.getReplyInfoWidth(msg);
        int height = ReplyUtils.getReplyInfoHeight(msg);
        ImageUtil.resizeImage(convertView.getContext(), holder.mReplyContentImg, width, height);
        final ViewGroup.LayoutParams layoutParams = holder.mReplyContentImg.getLayoutParams();
        final String imageUrl = ReplyUtils.getReplyInfoImg(msg);
        // The thumbnail URL uses the layout size set by resizeImage, so the request matches the
        // displayed size.
        final String previewUrl = HermesUtils.formatThumbnailNew(imageUrl, layoutParams.width,
                layoutParams.height, imageSize, ChatPerformanceManager.getInstance().isEnableThumbnailWebp());
        final long start = SystemClock.elapsedRealtime();
        mFileId = ReplyUtils.getReplyInfoFileId(msg);
        // The placeholder replaces whatever image a recycled view was showing until the new
        // thumbnail arrives.
        holder.mReplyContentImg.setImageDrawable(getContext().getDrawable(R.drawable.ic_no_pic));
        holder.mReplyContentImg.load(previewUrl, new IImageLoader.FetchedListener() {
            @Override
            public void onFailed(BasicImageLoaderParams basicImageLoaderParams, String s, Throwable throwable) {
                ImTrackUtils.loadMsgResourceErrorTrack(2003, msg, "thumbnail",
                        SystemClock.elapsedRealtime() - start, imageSize, previewUrl, basicImageLoaderParams.getLocationUrl(), s);
            }

            @Override
            public void onSuccess(BasicImageLoaderParams basicImageLoaderParams, Bitmap bitmap) {
                ImTrackUtils.loadMsgResourceTrack(true, 0, msg, "replyThumbnail",
                        SystemClock.elapsedRealtime() - start, imageSize, previewUrl, basicImageLoaderParams.getLocationUrl(), mFileId);
            }
        });
        // Both listeners are set again on each bind, replacing those left from the view's previous
        // message.
        holder.mReplyContentImg.setOnClickListener(v -> getOriginMessageAndShow());
        holder.mReplyContentImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                displayActionMenu();
                return true;
            }
        });
    }

    private void getOriginMessageAndShow() {
        // mOriginReferMessage is set only on a successful lookup, so after a null result or an
        // error the next tap queries again.
        if (referMessageId != null && mOriginReferMessage != null) {
            doShowImage();
        }
        else {
            referMessageId = ReplyUtils.getReplyInfoMsgId(mMessage);
            String conversationId = mMessage.getConversationId();

            // A null result or an error only writes a debug log, so such a tap has no visible
            // effect.
            ImEngine.withAliId(mSelfAliId).getImMessageService().getMessage(referMessageId, null, conversationId, new ImCallback<ImMessage>() {
                @Override
                public void onSuccess(@Nullable ImMessage result) {
                    if (result != null) {
                        mOriginReferMessage = result;
                        doShowImage();
                    }
                    else {
                        if (ImLog.debug()) {
                            ImLog.dMsg(TAG, "Original Message not found.");
                        }
                    }
                }

                @Override
                public void onError(Throwable e, String errorMsg) {
                    if (ImLog.debug()) {
                        ImLog.dMsg(TAG, "errorMsg=" + errorMsg);
                    }
                }
            });
        }
    }

    private void doShowImage() {
        Map<String,String> userTrackMap = new HashMap<>();
        // Tracking uses the quoted message's id, not the id of the reply.
        userTrackMap.put("messageId", referMessageId);
        ImagePreviewPresenter.previewReferImage(mContext, mOriginReferMessage, mPresenterChat, "chat_message_big", userTrackMap);
    }
}
