/*
 * Chatting type for ICBU system text messages. It inflates the system row with a message and an
 * action text view, and always wraps each message in an IcbuSystemMessageChattingItem.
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

public class IcbuSystemMessageChattingType extends AbstractChattingType {

    @Override
    public View newItemView(Context context, ViewGroup parent) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_hermes_chatting_type_system, parent, false);

        // The holder is kept in the view's tag for IcbuSystemMessageChattingItem.bindToView to
        // read back.
        ViewHolder holder = new ViewHolder();
        holder.message = (TextView) convertView.findViewById(R.id.id_message_text);
        holder.action = (TextView) convertView.findViewById(R.id.id_message_text_action);
        convertView.setTag(holder);

        return convertView;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage item, PresenterChat presenterChat,
                                                              boolean showTime, PageTrackInfo pageTrackInfo) {
        return new IcbuSystemMessageChattingItem(context, item, type, presenterChat, pageTrackInfo);
    }

    @Override
    public String getSchema() {
        return "_schema_icbu_system_text";
    }

    /**
     * Package-private fields, reachable from IcbuSystemMessageChattingItem because it shares this
     * package.
     */
    public static class ViewHolder {
        TextView message;
        TextView action;
    }
}
