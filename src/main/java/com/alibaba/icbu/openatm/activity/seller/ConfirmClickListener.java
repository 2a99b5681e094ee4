package com.alibaba.icbu.openatm.activity.seller;

import android.view.View;
import android.widget.Toast;

import com.alibaba.icbu.openatm.StringIds;

/**
 * Confirm button of AtmAddContactValidationActivity: sends what was typed, as the verification
 * message (type 1) or as the answer to the question (type 2). The button stays disabled until the
 * answer reaches ValidationCallback.
 */
class ConfirmClickListener implements View.OnClickListener {
    private final AtmAddContactValidationActivity activity;

    ConfirmClickListener(AtmAddContactValidationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String text = activity.validationValueEdit.getText().toString().trim();
        if (text.length() == 0 && activity.validationType == 2) {
            Toast.makeText(activity, StringIds.msg_cannot_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.confirmButton.setEnabled(false);
        ValidationSenders.of(activity).sendValidation(activity.validationType, text, activity.callbackHandler);
    }
}
