package com.alibaba.icbu.app.seller.activity.inquiry;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a quick message hands it back to the reply page under "message" and closes the list.
 */
class MessageItemClickListener implements AdapterView.OnItemClickListener {
    private final InquiryQuickMessageActivity activity;

    MessageItemClickListener(InquiryQuickMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("message", activity.messages.get(position));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
