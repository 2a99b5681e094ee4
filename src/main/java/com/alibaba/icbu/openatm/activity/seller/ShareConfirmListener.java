/*
 * On confirm, this closes the dialog, converts the contact id to a login id and hands the shared
 * text to the IM message service as a text message for that target. The success toast and finish
 * run as soon as the send call returns, before any send callback. A send that fails later is only
 * logged, while an exception from the call itself shows a failure toast and keeps the screen open.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.message.ImMsgInfo;
import android.alibaba.im.common.message.MessageSendCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.util.ImUtils;
import android.app.Activity;
import android.content.DialogInterface;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.openatm.AtmLog;
import com.alibaba.icbu.openatm.helpers.DialogUtils;
import com.alibaba.icbu.openatm.provider.data.ContactInfo;

/**
 * Share of the share dialog of AtmSelectFriendActivity: sends the shared text to the contact as a
 * text message and closes the screen with RESULT_OK.
 */
class ShareConfirmListener implements DialogInterface.OnClickListener {
    private final AtmSelectFriendActivity activity;
    private final ContactInfo contact;

    ShareConfirmListener(AtmSelectFriendActivity activity, ContactInfo contact) {
        this.activity = activity;
        this.contact = contact;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first, before the screen may finish below.
        dialog.dismiss();
        String loginId = ImUtils.getLoginIdByLongId(contact.getId());
        try {
            // A null shared text is sent as an empty string.
            ImEngine.with().getImMessageService().sendText(activity.sharedMsg == null ? "" : activity.sharedMsg,
                    new ImTarget(loginId, null), new ImMsgInfo(ImMsgInfo.TYPE_TEXT), new MessageSendCallback() {
                        @Override
                        public void onSendMsgSuccess(ImMessage message) {
                        }

                        @Override
                        public void onSendMsgError(ImMessage message, Throwable error, String description) {
                            AtmLog.error("AtmSelectFriendActivity", "share failed: " + description);
                        }
                    });
            // These run right after the call returns, so the toast reports the send as started,
            // not as confirmed by onSendMsgSuccess.
            DialogUtils.showToast(activity, R.string.common_message_sent_successfully);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } catch (RuntimeException e) {
            AtmLog.error("AtmSelectFriendActivity", "share failed: " + e);
            DialogUtils.showToast(activity, R.string.common_failed);
        }
    }
}
