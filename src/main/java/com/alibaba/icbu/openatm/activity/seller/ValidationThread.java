/*
 * Runs the start of the add-contact screen off the UI thread. With a logged-in sender, it fetches
 * the target user by login id and, on success, posts the first user's name, company and avatar to
 * the screen's handler. Whether or not that fetch is made, it then sends the add-contact request,
 * whose answer reaches the screen's callbackHandler. A runtime failure in either step is turned
 * into an error answer on that same handler, so the screen still gets an answer.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.ImUserProfile;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.util.ImUtils;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.atm.helper.ContactRequestSender;
import com.alibaba.icbu.openatm.AtmLog;

import java.util.List;

/**
 * Started by AtmAddContactValidationActivity on open. It looks up the target user and shows them
 * (name, company as the self description, head image), and sends the add-contact request whose
 * answer (through the screen's callbackHandler) says whether a verification message or an answer
 * is needed.
 */
class ValidationThread extends Thread {
    private final AtmAddContactValidationActivity activity;

    ValidationThread(AtmAddContactValidationActivity activity) {
        super("atm-add-contact-validation");
        this.activity = activity;
    }

    @Override
    public void run() {
        final String targetId = activity.targetId;
        // The sender is shared per screen through ValidationSenders, so a later verification
        // message or answer uses the contact this request returns.
        ContactRequestSender sender = ValidationSenders.of(activity);
        try {
            if (sender.isLogin()) {
                // The screen holds a long id, and the contact service is queried with the login id
                // derived from it.
                String loginId = ImUtils.getLoginIdByLongId(targetId);
                ImEngine.with().getImContactService().fetchImUser(loginId, new ImCallback<List<ImUser>>() {
                    @Override
                    public void onSuccess(List<ImUser> users) {
                        // Only the first user is shown; a null or empty result leaves the screen
                        // as it is.
                        if (users != null && !users.isEmpty() && users.get(0) != null) {
                            showUser(users.get(0));
                        }
                    }

                    @Override
                    public void onError(Throwable error, String description) {
                        AtmLog.error(AtmAddContactValidationActivity.TAG, "fetch user failed: " + description);
                    }
                });
            }
            // Sent even when not logged in or while the lookup is still pending; the two results
            // arrive independently.
            sender.addContact(targetId, activity.callbackHandler);
        } catch (RuntimeException e) {
            // The IM service is not ready: the screen shows the failure instead of waiting.
            AtmLog.error(AtmAddContactValidationActivity.TAG, "add contact failed: " + e);
            // arg1 carries the code, as in the normal answers; obj is null, so no server text is
            // shown.
            Message.obtain(activity.callbackHandler, ContactRequestSender.MSG_ADD_RESULT,
                    ContactRequestSender.CODE_ERROR, 0, null).sendToTarget();
        }
    }

    private void showUser(final ImUser user) {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                // The lookup may finish after the screen has closed, and its views are then left
                // alone.
                if (activity.isFinishing()) {
                    return;
                }
                ImUserProfile profile = user.getUserProfile();
                activity.nameText.setText(user.getDisplayName());
                if (profile != null) {
                    if (!TextUtils.isEmpty(profile.getCompanyName())) {
                        activity.selfDescText.setText(profile.getCompanyName());
                    }
                    activity.imageLoader.loadImage(activity.headImage, profile.getAvatar());
                }
            }
        });
    }
}
