/*
 * Builds the chat row for a system tip message. newItemView inflates the system message layout and
 * caches its two text views in a ViewHolder stored as the view's tag. convertDataToItemView wraps
 * each message in a SeriousSystemTipChattingItem, and getSchema returns the string that identifies
 * this type.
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

public class SeriousSystemTipChattingType extends AbstractChattingType {

    /**
     * Holds the message line and the action line so that binding code does not have to look them
     * up again.
     */
    public static class ViewHolder {
        TextView message;
        TextView action;
    }

    @Override public View newItemView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context)
                                  .inflate(R.layout.item_hermes_chatting_type_system, viewGroup, false);
        ViewHolder holder = new ViewHolder();
        holder.message = view.findViewById(R.id.id_message_text);
        holder.action = view.findViewById(R.id.id_message_text_action);
        // The holder is kept as the tag, so later code can read it back with getTag and a cast to
        // this ViewHolder.
        view.setTag(holder);
        return view;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(
            Context context, ImMessage msg, PresenterChat presenterChat,
            boolean checkable, PageTrackInfo pageTrackInfo) {
        // type is the inherited view type, passed on unchanged; the checkable flag is not used by
        // this row.
        return new SeriousSystemTipChattingItem(context, msg, type,
                                                presenterChat, pageTrackInfo);
    }

    @Override public String getSchema() {
        return "_default_scheme_serious_inquiry";
    }
}
