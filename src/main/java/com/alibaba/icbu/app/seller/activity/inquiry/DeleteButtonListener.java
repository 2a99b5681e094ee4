/*
 * Handles the sheet's delete button. It closes the sheet, reads the position that the long-press
 * listener left on the list's tag, removes that entry from the page's message list, flags the list
 * as changed, and redraws the adapter.
 */
package com.alibaba.icbu.app.seller.activity.inquiry;

import android.app.Dialog;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * The sheet's "delete": takes the long-pressed message off the list, which the page stores when
 * it pauses.
 */
class DeleteButtonListener implements View.OnClickListener {
    private final InquiryQuickMessageActivity activity;
    private final Dialog dialog;

    DeleteButtonListener(InquiryQuickMessageActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The sheet is dismissed before the check, so it closes even when nothing is removed.
        dialog.dismiss();
        int index = MessageItemLongClickListener.chosenPosition(activity);
        // The tag is -1 when no row was pressed. It can also point past the end once the list has
        // shrunk. Both cases return and leave the list untouched.
        if (index < 0 || index >= activity.messages.size()) {
            return;
        }
        activity.messages.remove(index);
        activity.messagesChanged = true;
        ((BaseAdapter) activity.listView.getAdapter()).notifyDataSetChanged();
    }
}
