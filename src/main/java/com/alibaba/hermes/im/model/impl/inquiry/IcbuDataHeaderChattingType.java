/*
 * Creates the header view for inquiry messages and pairs each message with an
 * IcbuDataHeaderChattingItem. newItemView inflates the layout, stores a Holder as the view's tag
 * and fills its text view. The item's bindToView later casts that tag back, so any view bound by
 * that item must come from this type. getSchema returns the fixed schema string for this type.
 */
package com.alibaba.hermes.im.model.impl.inquiry;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.impl.AbstractChattingType;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.openatm.model.ImMessage;

public class IcbuDataHeaderChattingType extends AbstractChattingType {
    @Override
    public View newItemView(Context context, ViewGroup viewHolder) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hermes_chatting_type_inquiry_header, viewHolder, false);
        Holder holder = new Holder();
        view.setTag(holder);
        holder.mTextView = view.findViewById(R.id.id_text_item_hermes_inquiry_header);
        return view;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage message, PresenterChat presenter, boolean shouldShowTime, PageTrackInfo parentPageTrackInfo) {
        return new IcbuDataHeaderChattingItem(context, message, type, presenter, parentPageTrackInfo);
    }

    @Override
    public String getSchema() {
        return "_SCHEMA_INQUIRY_DISPATCHER_HEADER";
    }

    /**
     * Caches the text view so binding needs no view lookup.
     */
    public static class Holder {
        TextView mTextView;
    }
}
