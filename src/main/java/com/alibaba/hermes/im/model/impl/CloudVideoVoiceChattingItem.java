/*
 * Chat item for a voice or video call record. On bind it builds its text from the message's extra
 * display info and turns the bubble into a button that starts a call. The text comes from a
 * resource key with parameters and falls back to the raw content. An optional first action is
 * appended, underlined and bold. Whether the key contains "voice" sets isVoice, which picks both
 * the icon and whether a tap starts a voice or a video talk.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.alibaba.hermes.im.model.impl.inquiry.AbsIcbuChattingItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.model.im.IcbuExtData;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.util.MessageUtils;

public class CloudVideoVoiceChattingItem extends ContactsChattingItem {
    /**
     * Time of the last handled tap on this item, used to drop repeat taps within 300 ms.
     */
    private long lastClickTime;
    /**
     * Defaults to voice and changes only when a content key is present, so a bind without a key
     * keeps the value from an earlier bind.
     */
    private boolean isVoice = true;

    public CloudVideoVoiceChattingItem(Context context, ImMessage message, int position, PresenterChat presenterChat,
                                       PageTrackInfo pageTrackInfo, boolean isSelfAlibaba) {
        super(context, message, position, presenterChat, pageTrackInfo, isSelfAlibaba);
    }

    @Override
    public void onBindView(View convertView, ImMessage message, boolean hasLatestRead) {
        CloudVideoVoiceTalkChattingType.ViewHolder viewHolder = (CloudVideoVoiceTalkChattingType.ViewHolder) convertView.getTag();

        // One color tints the text, the links and the icon. hasLatestRead picks the sent color;
        // otherwise the received color is used.
        int color = hasLatestRead ? getSendTextColor() : getReceiveTextColor();
        viewHolder.tvContent.setTextColor(color);
        viewHolder.tvContent.setLinkTextColor(color);
        viewHolder.ivIcon.setColorFilter(color);

        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(message);
        // Without extra info, only the colors are applied; the text, icon and click listener keep
        // their previous state.
        if (extraInfo == null) {
            return;
        }
        CharSequence content = "";
        String contentMcmsKey = extraInfo.getMessageDisplayInfo().getContentMcmsKey();

        if (!TextUtils.isEmpty(contentMcmsKey)) {
            content = AbsIcbuChattingItem.replaceText(MessageUtils.getResString(mContext, contentMcmsKey),
                    extraInfo.getMessageDisplayInfo().getContentMcmsParams());
        }
        // The resolved text is replaced by the raw message content when it is empty or still equal
        // to the key.
        if (TextUtils.isEmpty(content) || content.equals(contentMcmsKey)) {
            content = mMessage.getMessageElement().content();
        }
        if (!TextUtils.isEmpty(contentMcmsKey)) {
            // The check is case-insensitive, so a key containing "Voice" counts as voice; any
            // other key means video.
            isVoice = extraInfo.getMessageDisplayInfo().getContentMcmsKey().toLowerCase().contains("voice");
        }
        if (extraInfo.getMessageDisplayInfo().getActions() != null && extraInfo.getMessageDisplayInfo().getActions().size() != 0) {
            IcbuExtData.Action action = extraInfo.getMessageDisplayInfo().getActions().get(0);
            String actionContent = MessageUtils.getResString(mContext, action.actionMcmsKey);
            // An empty lookup falls back to the action's own name.
            if (actionContent.isEmpty()) {
                actionContent = action.actionName;
            }
            content = content + " " + actionContent;
            SpannableString spannableString = new SpannableString(content);
            int length = content.length();
            int actionLength = actionContent.length();
            // The spans cover only the appended action. For content "Call ended" and action "Call
            // back", the total length is 20, so both spans run from 11 to 20.
            spannableString.setSpan(new UnderlineSpan(), length - actionLength, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), length - actionLength, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tvContent.setText(spannableString);
        } else {
            viewHolder.tvContent.setText(content);
        }

        viewHolder.ivIcon.setImageResource(!isVoice ? R.drawable.ic_video_call : R.drawable.ic_voice_call);
        viewHolder.llContent.setOnClickListener(v -> {
            // Taps within 300 ms of the last handled one are ignored.
            if (System.currentTimeMillis() - lastClickTime < 300) {
                return;// 防重点
            }
            lastClickTime = System.currentTimeMillis();
            if (isVoice) {
                mPresenterChat.startVoiceTalk();
            } else {
                mPresenterChat.startVideoTalk();
            }
        });
    }

    @Override
    public void onItemClick(View v, int position) {

    }

    @Override
    public boolean isNeedSowSendReadStatusText() {
        return false;
    }

}
