/*
 * Defines the list row type for group system notices. newItemView inflates the system layout once
 * per row and caches its text view in a ViewHolder stored as the view tag. convertDataToItemView
 * wraps each message in a TribeSystemMessageChattingItem, whose bindToView reads that tag.
 * getSchema returns the key string for this type.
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

public class TribeSystemMessageChattingType extends AbstractChattingType {

    /**
     * Holds the row's text view so binding avoids a findViewById call on every bind.
     */
    public static class ViewHolder {
        TextView message;
    }

    @Override
    public View newItemView(Context context, ViewGroup viewGroup) {
        // Passing the parent with attachToRoot false gives the root its layout params without
        // adding it, leaving attachment to the list.
        View view = LayoutInflater.from(context).inflate(R.layout.item_hermes_chatting_type_system, viewGroup, false);
        ViewHolder holder = new ViewHolder();
        holder.message = (TextView)view.findViewById(R.id.id_message_text);
        view.setTag(holder);
        return view;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage message, PresenterChat presenterChat, boolean isFromXiaoHong, PageTrackInfo pageTrackInfo) {
        // The boolean flag is not passed on; the item gets only the inherited type value.
        return new TribeSystemMessageChattingItem(context, message, type, presenterChat, pageTrackInfo);
    }

    @Override
    public String getSchema() {
        return "_default_schema_tribe_sys_msg";
    }
}
