/*
 * Builds the view for text messages that have translation support. onCreateView inflates the
 * translate layout, looks up its three bubble containers and four text views once, and stores them
 * in a ViewHolder set as the view's tag. TextWithTranslateChattingItem.onBindView reads that tag
 * back and casts it, so the views that item binds must come from this type's onCreateView.
 * convertDataToItemView wraps each message in a new item that carries this type's own type value.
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
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class TextWithTranslateChattingType extends ContactChattingType {

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage messageInfo, PresenterChat presenterChat, boolean isLeft, PageTrackInfo pageTrackInfo) {
        return new TextWithTranslateChattingItem(context, messageInfo, type, presenterChat, pageTrackInfo, isLeft);
    }

    @Override
    protected View onCreateView(Context context, LayoutInflater inflater, ViewGroup viewGroup) {
        View itemView = inflater.inflate(
                R.layout.item_hermes_chatting_type_text_translate,
                viewGroup,
                false
        );

        ViewHolder holder = new ViewHolder();
        holder.sourceContentView = itemView.findViewById(R.id.chat_text_source_content);
        holder.translatedContentView = itemView.findViewById(R.id.chat_text_translate_content);
        holder.statusContentView = itemView.findViewById(R.id.chat_text_status_content);

        holder.text = (TextView) itemView.findViewById(R.id.textview);
        holder.translatedText = (TextView) itemView.findViewById(R.id.textview_translated);

        holder.stateText = (TextView) itemView.findViewById(R.id.chat_text_translate_state);
        holder.stateSingleText = (TextView) itemView.findViewById(R.id.chat_text_translate_state_single);

        itemView.setTag(holder);
        return itemView;
    }

    @Override
    public String getSchema() {
        return "_default_schema_text_translate";
    }

    /**
     * Holder filled once per inflated view. The item uses the three container views for
     * backgrounds, visibility and long presses, and the four text views for message text and bar
     * text.
     */
    public static class ViewHolder {
        public View sourceContentView;
        public View translatedContentView;
        public View statusContentView;

        public TextView text;
        public TextView translatedText;

        public TextView stateText;
        public TextView stateSingleText;
    }
}
