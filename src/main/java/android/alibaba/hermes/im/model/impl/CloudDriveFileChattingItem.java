/*
 * Renders a cloud drive file card and opens the file's detail page on tap. updateUI fills the
 * icon, name and size views from the card template, and a tap jumps to the detail screen by file
 * name and tracks a preview event. It keeps the parent's default of not offering save to phone, so
 * a long press offers at most the cloud drive entry.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.im.common.model.card.Template;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.intl.android.attach.base.AttachManagerInterface;

public class CloudDriveFileChattingItem extends CloudDriveChattingItem {

    public CloudDriveFileChattingItem(Context context,
                                      ImMessage message,
                                      int type,
                                      PresenterChat presenterChat,
                                      PageTrackInfo pageTrackInfo,
                                      boolean self) {
        super(context, message, type, presenterChat, pageTrackInfo, self);
    }

    @Override
    public void updateUI(View convertView, ImMessage message, boolean self, BusinessCardInfo businessCardInfo) {
        // The tag is the ViewHolder that CloudDriveFileChattingType.onCreateView attaches, so
        // convertView must come from that type or the cast fails.
        CloudDriveFileChattingType.ViewHolder tag = (CloudDriveFileChattingType.ViewHolder) convertView.getTag();
        if (getContext() != null) {
            // Without a template, the reused views are cleared so they show nothing from an
            // earlier card.
            if (businessCardInfo != null
                    && businessCardInfo.getTemplate() != null) {
                Template template = businessCardInfo.getTemplate();
                tag.mLoadableImageView.load(businessCardInfo.getTemplate().getBigImageUrl());
                // The template's title and subtitle are shown as the file name and size text, with
                // null or empty values shown as blank.
                tag.mFileNameText.setText(TextUtils.isEmpty(template.getTitle()) ? "" : template.getTitle());
                tag.mFileSizeText.setText(TextUtils.isEmpty(template.getSubTitle()) ? "" : template.getSubTitle());
            } else {
                tag.mLoadableImageView.load("");
                tag.mFileNameText.setText("");
                tag.mFileSizeText.setText("");
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);

        // The detail jump needs an Activity, so with any other context or without extra data the
        // tap does nothing beyond the parent's handling and no event is tracked.
        if (getContext() instanceof Activity && mBusinessCardInfo != null && mBusinessCardInfo.getExtraData() != null) {

            AttachManagerInterface.getInstance().jumpToCloudFileDetailByFileName((Activity) getContext(),
                    mBusinessCardInfo.getExtraData().fileName);
            // 点击文件预览
            TrackMap trackMap = new TrackMap();
            trackMap.put("fileFormat", mBusinessCardInfo.getExtraData().fileType);
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "filesPreview", trackMap);
        }

    }

    @Override
    protected int getContentBg(boolean isSelf) {
        return R.drawable.chat_content_blue_stroke;
    }
}
