package com.alibaba.icbu.app.seller.activity.inquiry;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * Opens the soft keyboard on the quick message input once the page has shown, on the page's
 * thread.
 */
class ShowKeyboardTask extends TimerTask {
    private final InquiryQuickMsgInputActivity activity;

    ShowKeyboardTask(InquiryQuickMsgInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    showKeyboard();
                }
            }
        });
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.messageInput, InputMethodManager.SHOW_FORCED);
    }
}
