/*
 * Registers the quote card message type under schema "0". For each row it inflates the quote card
 * layout and stores an IMQuoteHolder with the title view in the view's tag. It also wraps each
 * message in an RFQQuoteChattingItem, which reads that tag when binding.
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

public class RFQQuoteChattingType extends ContactChattingType {


    /**
     * Caches the title view so binding does not call findViewById each time.
     */
    public static class IMQuoteHolder {
        public TextView quoteTitle;
    }

    public RFQQuoteChattingType() {
    }

    @Override
    protected View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_hermes_simple_template_quote_card_item, parent, false);

        IMQuoteHolder imQuoteHolder = new IMQuoteHolder();

        imQuoteHolder.quoteTitle = (TextView) view.findViewById(R.id.id_title_name);

        // The tag must be set before the view is returned, because RFQQuoteChattingItem casts it
        // on every bind.
        view.setTag(imQuoteHolder);
        return view;
    }

    /**
     * IM内部消息协议SCHEMA
     */
    @Override
    public String getSchema() {
        return "0";
    }

    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage message, PresenterChat presenterChat, boolean isMySelf, PageTrackInfo pageTrackInfo) {
        return new RFQQuoteChattingItem(context, message, type, presenterChat, pageTrackInfo, isMySelf);
    }
}
