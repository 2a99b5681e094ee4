/*
 * Creates rows that show one line of system-style text. newItemView inflates the system layout and
 * stores a ViewHolder with its message TextView as the view's tag. convertDataToItemView pairs
 * each message with a TimeChattingItem, which fills that TextView with the formatted send time.
 * The tag must be set before the item binds, because bindToView casts getTag to this ViewHolder.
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

public class TimeChattingType extends AbstractChattingType {

    @Override
    public View newItemView(Context context, ViewGroup viewGroup) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_hermes_chatting_type_system, viewGroup, false);

        ViewHolder holder = new ViewHolder();
        holder.message = (TextView) itemView.findViewById(R.id.id_message_text);
        itemView.setTag(holder);
        return itemView;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage messageInfo, PresenterChat presenterChat, boolean isLeft, PageTrackInfo pageTrackInfo) {
        TimeChattingItem timeChattingItem = new TimeChattingItem(context, messageInfo, type, presenterChat, pageTrackInfo);
        return timeChattingItem;
    }

    @Override
    public String getSchema() {
        return "_default_schema_time";
    }

    public static class ViewHolder {

        /**
         * Package-private, so TimeChattingItem in the same package can set its text.
         */
        TextView message;
    }

}
