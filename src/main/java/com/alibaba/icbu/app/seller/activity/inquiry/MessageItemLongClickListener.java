package com.alibaba.icbu.app.seller.activity.inquiry;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a quick message opens the modify / delete / cancel sheet (dialog 10000) for it.
 * The message's position is kept as the list's tag, where the sheet's buttons read it.
 */
class MessageItemLongClickListener implements AdapterView.OnItemLongClickListener {
    static final int DIALOG_ID = 10000;

    private final InquiryQuickMessageActivity activity;

    MessageItemLongClickListener(InquiryQuickMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        activity.listView.setTag(position);
        activity.showDialog(DIALOG_ID);
        return true;
    }

    /** The position of the long-pressed message; -1 when none was pressed. */
    static int chosenPosition(InquiryQuickMessageActivity activity) {
        Object tag = activity.listView.getTag();
        return tag instanceof Integer ? (Integer) tag : -1;
    }
}
