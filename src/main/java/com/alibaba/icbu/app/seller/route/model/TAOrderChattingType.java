/*
 * Registers the trade order card message type under schema "1". For each row it inflates the order
 * card layout and attaches a TAOrderHolder with the title view as its tag. It wraps each message
 * in a TAOrderChattingItem, which casts that tag when binding.
 */
package com.alibaba.icbu.app.seller.route.model;

import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.model.impl.ContactChattingType;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class TAOrderChattingType extends ContactChattingType {
    /**
     * Holds only the title view, the one field TAOrderChattingItem fills.
     */
    public static class TAOrderHolder {

        public TextView taTitle;
    }

    @Override
    protected View onCreateView(Context context, LayoutInflater inflater,
                                ViewGroup parent) {
        // attachToRoot is false, so the list adds the view while the parent still supplies layout
        // params.
        View view = inflater.inflate(R.layout.layout_hermes_simple_template_order_card_item, parent, false);

        TAOrderHolder tav = new TAOrderHolder();

        tav.taTitle = (TextView) view.findViewById(R.id.id_title_name);

        // The holder must be tagged here, because TAOrderChattingItem reads it on every bind.
        view.setTag(tav);
        return view;
    }


    @Override
    public String getSchema() {
        return "1";
    }

    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage message, PresenterChat presenterChat, boolean isMySelf, PageTrackInfo pageTrackInfo) {
        return new TAOrderChattingItem(context, message, type, presenterChat, pageTrackInfo, isMySelf);
    }
}
