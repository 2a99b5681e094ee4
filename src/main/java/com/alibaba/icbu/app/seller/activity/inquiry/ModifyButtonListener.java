package com.alibaba.icbu.app.seller.activity.inquiry;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * The sheet's "modify": opens the long-pressed message in the input page, whose answer comes back
 * under request 1002 with the same index.
 */
class ModifyButtonListener implements View.OnClickListener {
    private final InquiryQuickMessageActivity activity;
    private final Dialog dialog;

    ModifyButtonListener(InquiryQuickMessageActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        int index = MessageItemLongClickListener.chosenPosition(activity);
        if (index < 0 || index >= activity.messages.size()) {
            return;
        }
        Intent intent = new Intent(activity, InquiryQuickMsgInputActivity.class);
        intent.putExtra("message", activity.messages.get(index));
        intent.putExtra("index", index);
        activity.startActivityForResult(intent, 1002);
    }
}
