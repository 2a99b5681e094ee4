package com.alibaba.icbu.app.seller.activity.inquiry;

import android.text.Editable;
import android.text.TextWatcher;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.DialogUtil;

/**
 * Watches the quick message being typed and warns, once each time it happens, when an edit takes
 * the text past the 300 characters that the page saves.
 */
class InputTextWatcher implements TextWatcher {
    static final int MAX_LENGTH = 300;

    private final InquiryQuickMsgInputActivity activity;
    private int lengthBefore;

    InputTextWatcher(InquiryQuickMsgInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lengthBefore = s.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (lengthBefore <= MAX_LENGTH && s.length() > MAX_LENGTH) {
            DialogUtil.showToast(activity, activity.getString(R.string.quick_reply_limit));
        }
    }
}
