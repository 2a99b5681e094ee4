/*
 * Builds views and items for messages with the "_default_schema_contact_add" schema. It extends
 * AbstractChattingType directly and inflates the system message layout itself, instead of using
 * the shared avatar row from ContactChattingType. The ViewHolder tagged on that view is read back
 * by ContactAddedMessageChattingItem.bindToView.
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

public class ContactAddedMessageChattingType extends AbstractChattingType {
    public static class ViewHolder {
        TextView message;
        TextView action;
    }

    @Override
    public View newItemView(Context context, ViewGroup parent) {
        // attachToRoot is false, so the caller decides when the row joins the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.item_hermes_chatting_type_system, parent, false);

        ViewHolder holder = new ViewHolder();
        holder.message = (TextView) view.findViewById(R.id.id_message_text);
        holder.action = (TextView) view.findViewById(R.id.id_message_text_action);
        view.setTag(holder);
        return view;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage imMessage, PresenterChat presenterChat, boolean isSentMsg, PageTrackInfo pageTrackInfo) {
        // isSentMsg is not used, because this item takes no side flag.
        return new ContactAddedMessageChattingItem(context, imMessage, type, presenterChat, pageTrackInfo);
    }

    @Override
    public String getSchema() {
        return "_default_schema_contact_add";
    }
}
