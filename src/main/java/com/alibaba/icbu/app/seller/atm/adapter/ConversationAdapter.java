package com.alibaba.icbu.app.seller.atm.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.alibaba.icbu.openatm.activity.seller.adapter.ItemAdapter;

/**
 * Rows of the seller conversation list: the IM ItemAdapter (rows with buttons) over the wrapped
 * row adapter; the item updater is told of each row view made.
 */
public class ConversationAdapter extends ItemAdapter {

    public ConversationAdapter(Context context, BaseAdapter adapter) {
        super(context, adapter);
    }

    public void setItemUpdater(ViewCreator updater) {
        setItemViewCreator(updater);
    }
}
