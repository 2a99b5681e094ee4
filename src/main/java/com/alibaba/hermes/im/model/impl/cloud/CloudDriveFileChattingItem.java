/*
 * Chat item for a plain cloud-drive file card, with biz type 61 and saving to the phone turned
 * off. Binding fills the icon, decoded file name and readable size from the card data, or clears
 * them when no data is loaded. Tapping the card opens the file detail screen with the file and
 * chat identifiers. Replying is allowed only when the parent allows it and a remote config flag is
 * on.
 */
package com.alibaba.hermes.im.model.impl.cloud;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.StringUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.VisibleForTesting;

import com.alibaba.hermes.im.CloudFileDetailActivity;
import com.alibaba.hermes.im.model.impl.ContactsChattingItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.orange.OrangeConfig;

/**
 * 普通文件类型的卡片
 *
 */
public class CloudDriveFileChattingItem extends CloudDriveChattingItem {

    public CloudDriveFileChattingItem(Context context, ImMessage message, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean showMenuActionArrow) {
        super(context, message, type, presenterChat, pageTrackInfo, showMenuActionArrow);
    }

    @Override
    public long getMessageBizType() {
        return 61L;
    }

    @Override
    public boolean supportSaveToPhone() {
        return false;
    }

    @Override
    public int getContentBg(boolean isSelfMessage) {
        // Grey backgrounds are used in the new style and white ones otherwise, with the sent or
        // received shape chosen by isSelfMessage.
        if (isNewStyle()) {
            return isSelfMessage ?
                    R.drawable.shape_chatting_item_send_bg_grey : R.drawable.shape_chatting_item_bg_grey;
        } else {
            return isSelfMessage ?
                    R.drawable.shape_chatting_item_send_bg_white : R.drawable.shape_chatting_item_bg_white;
        }
    }

    @Override
    public void onBindView(View view, ImMessage message, boolean isSelfMsg) {
        super.onBindView(view, message, isSelfMsg);
        // The tag is the holder that CloudDriveFileChattingType.onCreateView stored on the view.
        CloudDriveFileChattingType.ViewHolder viewHolder = (CloudDriveFileChattingType.ViewHolder) view.getTag();
        if (mBusinessCardInfo != null && mBusinessCardInfo.data != null) {
            viewHolder.mLoadableImageView.placeholderSmall().load(mBusinessCardInfo.data.getString("bigImageUrl"));
            viewHolder.mFileNameText.setText(ImUtils.urlDecodeIfNeeded(mBusinessCardInfo.data.getString("fileName")));
            // fileSize is read as a long, 0 when absent, and shown in a readable unit.
            viewHolder.mFileSizeText.setText(StringUtil.readableFileSize(mBusinessCardInfo.data.getLongValue("fileSize")));
        } else {
            viewHolder.mLoadableImageView.load("");
            viewHolder.mFileNameText.setText("");
            viewHolder.mFileSizeText.setText("");
        }
        updateAutoMsgTips(viewHolder, message, isSelfMsg);
    }

    @Override
    public void onParentChattingItemClick() {
        // Opens only when the context is an Activity and card data is present; authType is always
        // company.
        if (getContext() instanceof Activity && mBusinessCardInfo != null && mBusinessCardInfo.data != null) {
            Activity activity = (Activity) getContext();
            Intent intent = new Intent(activity, CloudFileDetailActivity.class);
            intent.putExtra("intent_extra_file_url_name", mBusinessCardInfo.data.getString("fileName"));
            intent.putExtra("id", mBusinessCardInfo.data.getLongValue("id"));
            intent.putExtra("parentId", mBusinessCardInfo.data.getLongValue("parentId"));
            intent.putExtra("authType", "company");
            intent.putExtra("msgId", mMessage.getId());
            intent.putExtra("selfAliId", mPresenterChat.getSelfAliId());
            intent.putExtra("selfLoginId", mPresenterChat.getSelfLoginId());
            intent.putExtra("conversationId", mPresenterChat.getConversationId());
            activity.startActivity(intent);

            TrackMap trackMap = new TrackMap("fileFormat", mBusinessCardInfo.data.getString("fileType"));
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "filesPreview", trackMap);
            trackMCMessageClick();
        }
    }


    @VisibleForTesting
    public boolean fileReplyOpen() {
        // Reads the getFileReply key of imFileReplyConfig, defaulting to false; only the exact
        // string true enables replies.
        String fileReply = OrangeConfig.getInstance().getConfig("imFileReplyConfig", "getFileReply", "false");
        return "true".equals(fileReply);
    }

    @Override
    public boolean supportReply(ContactsChattingItem selfCurrentItem) {
        return super.supportReply(selfCurrentItem) && fileReplyOpen();
    }
}
