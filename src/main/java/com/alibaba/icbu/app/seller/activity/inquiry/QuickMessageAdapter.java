package com.alibaba.icbu.app.seller.activity.inquiry;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The rows of the quick message list: one text row per message, on the page's own list.
 */
class QuickMessageAdapter extends ArrayAdapter<String> {
    QuickMessageAdapter(InquiryQuickMessageActivity activity, Context context, int resource, List<String> messages) {
        super(context, resource, messages);
    }
}
