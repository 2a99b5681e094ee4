/*
 * Registers the voice message kind under its schema string and builds a VoiceChattingItem for each
 * such message. onCreateView inflates the voice layout and stores a VoiceItemHolder as the view's
 * tag. The item's onBindView then restyles the bubble, the icon, the duration label and the unread
 * dot through that holder.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import android.alibaba.hermes.im.model.impl.VoiceChattingItem;

public class VoiceChattingType extends ContactChattingType {

    @Override

    public String getSchema() {
        // Messages are matched to this type by this key, so it must equal the schema the message
        // layer gives voice messages.
        return "_default_schema_voice";
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage message, PresenterChat presenterChat, boolean isSend, PageTrackInfo pageTrackInfo) {

        // Passes on the inherited type value, so each item carries the type id of this chatting
        // type.
        return new VoiceChattingItem(context,
                message,
                type,
                presenterChat,
                pageTrackInfo, isSend);
    }

    protected View onCreateView(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // With a null parent, the root element's layout_ attributes are not applied as
        // LayoutParams.
        View contentView = layoutInflater.inflate(R.layout.item_hermes_chatting_type_voice, null);
        VoiceItemHolder holder = new VoiceItemHolder();
        holder.voiceContent = contentView.findViewById(R.id.voice_content);
        holder.voiceLength = (TextView) contentView.findViewById(R.id.voice_length);
        holder.voiceIcon = (ImageView) contentView.findViewById(R.id.voice_icon);
        holder.voiceUnread = (ImageView) contentView.findViewById(R.id.voice_unread_icon);
        // VoiceChattingItem.onBindView casts this tag back, so the holder class and the tag must
        // stay in step.
        contentView.setTag(holder);
        return contentView;
    }

    /**
     * onBindView changes layout rules on voiceIcon and voiceLength, the width of voiceContent, and
     * the visibility of voiceUnread.
     */
    public static class VoiceItemHolder {
        public View voiceContent;
        public ImageView voiceIcon;
        public TextView voiceLength;
        public ImageView voiceUnread;
    }
}
