/*
 * Creates rows for info messages from the system-message layout and wraps each message in an
 * InfoChattingItem. The ViewHolder stored as the view tag is what InfoChattingItem.bindToView
 * casts and fills.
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

public class InfoChattingType extends AbstractChattingType {

    @Override
    public View newItemView(Context context, ViewGroup viewGroup) {
        final LayoutInflater li = LayoutInflater.from(context);
        // Passing the parent with attachToRoot false applies the parent's layout params without
        // adding the view to the parent.
        final View view = li.inflate(R.layout.item_hermes_chatting_type_system, viewGroup, false);
        final ViewHolder holder = new ViewHolder();
        holder.message = (TextView)view.findViewById(R.id.id_message_text);
        view.setTag(holder);
        return view;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage imMessage, PresenterChat presenterChat, boolean selfMsgType, PageTrackInfo viewTrackInfo) {
        return new InfoChattingItem(context, imMessage, type, presenterChat, viewTrackInfo);
    }

    @Override
    public String getSchema() {
        return "_default_schema_info";
    }

    /**
     * Keeps the single text view so each bind skips the findViewById lookup.
     */
    public static class ViewHolder {
        TextView message;
    }
}
