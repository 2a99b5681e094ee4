/*
 * Defines the row type for sent messages translated on input. onCreateView inflates a layout with
 * the translated text, a divider line and a source text, and stores their references in a
 * ViewHolder as the view's tag. TextSendTranslateChatItem.onBindView reads them back to fill the
 * texts and to show or hide the divider and source. convertDataToItemView creates one such item
 * per message.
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

public class TextSendTranslateChatType extends ContactChattingType {

    /**
     * sourceLine and sourceText are shown or hidden together by the item; text always gets the
     * translated content.
     */
    public static class ViewHolder {
        public View sourceLine;
        public TextView text;
        public TextView sourceText;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context,
                                                              ImMessage msg,
                                                              PresenterChat presenterChat,
                                                              boolean checkable,
                                                              PageTrackInfo trackInfo) {
        return new TextSendTranslateChatItem(context, msg, type, presenterChat, trackInfo, checkable);
    }

    @Override
    protected View onCreateView(Context context, LayoutInflater inflater, ViewGroup viewGroup) {
        // attachToRoot is false, so the view is returned detached for the caller to add.
        View view = inflater.inflate(R.layout.item_hermes_chat_type_text_translate_input, viewGroup, false);
        ViewHolder holder = new ViewHolder();
        holder.sourceLine = view.findViewById(R.id.chat_source_line);
        holder.text = (TextView) view.findViewById(R.id.textview);
        holder.sourceText = (TextView) view.findViewById(R.id.chat_text_source);
        // The tag must stay this ViewHolder type, because the item casts it on every bind.
        view.setTag(holder);
        return view;
    }

    @Override
    public String getSchema() {
        // Schema string that identifies rows for translated input text.
        return "_default_schema_text_translate_input";
    }
}
