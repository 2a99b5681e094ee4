/*
 * Chatting type for the group-block schema: it inflates the system tip layout, caches its two text
 * views in a ViewHolder tag for reuse, and wraps each message in a BlockSystemTipChattingItem that
 * binds to that holder.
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

public class BlockSystemTipChattingType extends AbstractChattingType {

    @Override
    public String getSchema() {
        return "_default_schema_group_block";
    }

    @Override
    public View newItemView(Context context, ViewGroup parentView) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_hermes_chatting_type_system, parentView, false);

        ViewHolder holder = new ViewHolder();
        holder.message = (TextView) view.findViewById(R.id.id_message_text);
        holder.action = (TextView) view.findViewById(R.id.id_message_text_action);
        view.setTag(holder);
        return view;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage newData, PresenterChat presenterChat, boolean isTribe, PageTrackInfo pageTrackInfo) {
        // isTribe is not passed on; the item takes the group flag from presenterChat instead.
        return new BlockSystemTipChattingItem(context, newData, type, presenterChat, pageTrackInfo);
    }

    /**
     * The fields are package-private so that BlockSystemTipChattingItem, in the same package, can
     * set their text.
     */
    public static class ViewHolder {
        TextView message;
        TextView action;
    }
}
