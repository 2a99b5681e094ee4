/*
 * Registers the call-record message kind under its schema string and builds a
 * VideoVoiceTalkChattingItem for each such message. onCreateView inflates the call-record layout
 * and stores a VideoTalkItemHolder as the view's tag. This lets the item's onBindView reach the
 * summary text and icon views without looking them up again.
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

@Deprecated
public class VideoVoiceTalkChattingType extends ContactChattingType {

    @Override

    public String getSchema() {
        // This key ties messages to this type, so it must match the schema value the message layer
        // assigns to call records.
        return "_default_schema_video_talk";
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage message,
                                                              PresenterChat presenterChat, boolean isSend, PageTrackInfo pageTrackInfo) {
        // Passes on the inherited type value, so every item made here carries the type id of this
        // chatting type.
        return new VideoVoiceTalkChattingItem(context,
                message,
                type,
                presenterChat,
                pageTrackInfo, isSend);
    }

    protected View onCreateView(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // With a null parent, the root element's layout_ attributes are not turned into
        // LayoutParams when inflating.
        View contentView = layoutInflater.inflate(R.layout.item_hermes_chatting_type_video_talk, null);
        VideoTalkItemHolder holder = new VideoTalkItemHolder();
        holder.videoTalkContentTv = (TextView) contentView.findViewById(R.id.id_video_talk_content_tv);
        holder.videoTalkIconIc = (ImageView) contentView.findViewById(R.id.id_video_talk_icon_iv);
        // The tag is the only link between this view and its holder;
        // VideoVoiceTalkChattingItem.onBindView casts it back.
        contentView.setTag(holder);
        return contentView;
    }

    /**
     * Caches the two child views that onBindView changes on each bind.
     */
    public static class VideoTalkItemHolder {
        public TextView videoTalkContentTv;
        public ImageView videoTalkIconIc;
    }
}
