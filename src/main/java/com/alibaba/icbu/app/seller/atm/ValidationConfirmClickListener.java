package com.alibaba.icbu.app.seller.atm;

import android.view.View;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;

/**
 * Confirm button of AtmAddContactValidationActivity: sends what was typed, as the verification
 * message (type 1) or as the answer to the question (type 2). The button stays disabled until the
 * answer reaches ValidationHandlerCallback.
 */
class ValidationConfirmClickListener implements View.OnClickListener {
    private final AtmAddContactValidationActivity activity;

    ValidationConfirmClickListener(AtmAddContactValidationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String text = activity.validationValueEdit.getText().toString().trim();
        if (text.length() == 0 && activity.validationType == 2) {
            activity.showToastMessage(R.string.msg_cannot_empty, Toast.LENGTH_SHORT);
            return;
        }
        activity.confirmButton.setEnabled(false);
        activity.contactHelper.sendValidation(activity.validationType, text, activity.callbackHandler);
    }
}
