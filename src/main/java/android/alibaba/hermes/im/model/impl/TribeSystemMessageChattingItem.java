/*
 * Shows a group or contact system notice as one line of text in a chat list. bindToView casts the
 * message element to ImSystemMessageElement and picks a localized string by its system message
 * type. It fills the {{member}} and {{admin}} placeholders from the author's full name or the
 * element content. The text goes into the ViewHolder that
 * TribeSystemMessageChattingType.newItemView put on the row, and then the row display is tracked.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImSystemMessageElement;
import android.alibaba.openatm.openim.factory.WxMessageUtils;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.View;

import com.alibaba.icbu.app.seller.R;

public class TribeSystemMessageChattingItem extends AbstractChattingItem {

    public TribeSystemMessageChattingItem(Context context, ImMessage message, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo) {
        super(context, message, type, presenterChat, pageTrackInfo);
    }

    @Override
    public void bindToView(View convertView) {
        // The cast assumes this item is only created for messages whose element is an
        // ImSystemMessageElement; any other element type throws ClassCastException here.
        ImSystemMessageElement systemMessageElement = (ImSystemMessageElement)mMessage.getMessageElement();
        String content;
        switch (systemMessageElement.getSystemMessageType()) {
            case _SYSTEM_TRIBE_QUITE:
                // For quit and add notices, {{member}} takes the message author's full name.
                content = mContext.getString(R.string.messenger_tribe_sys_quit).replace("{{member}}", mMessage.getAuthor().getUserProfile().getFullName());
                break;
            case _SYSTEM_TRIBE_ADD:
                content = mContext.getString(R.string.messenger_tribe_sys_add_member).replace("{{member}}", mMessage.getAuthor().getUserProfile().getFullName());
                break;
            case _SYSTEM_TRIBE_DELETE:
                // For deletions two names are used: if the element content is "A" and the author's
                // full name is "B", {{member}} becomes "A" and {{admin}} becomes "B".
                content = mContext.getString(R.string.messenger_tribe_sys_del_member)
                        .replace("{{member}}", systemMessageElement.content())
                        .replace("{{admin}}", mMessage.getAuthor().getUserProfile().getFullName());
                break;
            case _SYSTEM_CONTACT_ALLOW_FRIEND_REQUEST:
                content = mContext.getString(R.string.messenger_chat_friendrequestfromother);
                break;
            case _SYSTEM_CONTACT_ADDED_FRIEND:
                content = mContext.getString(R.string.messenger_chat_friendrequest);
                break;
            default:
                // Any other type, including an unknown one, is turned into text by
                // WxSystemMessageUtil from the element content.
                content = WxMessageUtils.WxSystemMessageUtil.getSystemMessageContent(mContext, systemMessageElement.content());
                break;
        }
        // The tag is the ViewHolder made in TribeSystemMessageChattingType.newItemView, so rows
        // from another layout would fail this cast.
        TribeSystemMessageChattingType.ViewHolder viewHolder = (TribeSystemMessageChattingType.ViewHolder)convertView.getTag();
        viewHolder.message.setText(content);
        trackMCMessageShow(convertView);
    }
}
