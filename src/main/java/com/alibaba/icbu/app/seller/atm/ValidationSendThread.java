package com.alibaba.icbu.app.seller.atm;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.ImUserProfile;
import android.alibaba.openatm.util.ImUtils;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.atm.helper.ContactRequestSender;
import com.alibaba.icbu.app.seller.util.Logger;

import java.util.List;

/**
 * Started by AtmAddContactValidationActivity on open and on each refresh. It looks up the target
 * user and shows them (name, company as the self description, head image), and sends the
 * add-contact request whose answer (through the screen's callbackHandler) says whether a
 * verification message or an answer is needed.
 */
class ValidationSendThread extends Thread {
    private final AtmAddContactValidationActivity activity;

    ValidationSendThread(AtmAddContactValidationActivity activity) {
        super("atm-add-contact-validation");
        this.activity = activity;
    }

    @Override
    public void run() {
        final String targetId = activity.targetId;
        try {
            if (activity.contactHelper.isLogin()) {
                String loginId = ImUtils.getLoginIdByLongId(targetId);
                ImEngine.with().getImContactService().fetchImUser(loginId, new ImCallback<List<ImUser>>() {
                    @Override
                    public void onSuccess(List<ImUser> users) {
                        if (users != null && !users.isEmpty() && users.get(0) != null) {
                            showUser(users.get(0));
                        }
                    }

                    @Override
                    public void onError(Throwable error, String description) {
                        Logger.w(AtmAddContactValidationActivity.TAG, "fetch user failed: " + description);
                    }
                });
            }
            activity.contactHelper.addContact(targetId, activity.callbackHandler);
        } catch (RuntimeException e) {
            // The IM service is not ready: the screen shows the failure instead of waiting.
            Logger.w(AtmAddContactValidationActivity.TAG, "add contact failed: " + e);
            Message.obtain(activity.callbackHandler, ContactRequestSender.MSG_ADD_RESULT,
                    ContactRequestSender.CODE_ERROR, 0, null).sendToTarget();
        }
    }

    private void showUser(final ImUser user) {
        activity.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                ImUserProfile profile = user.getUserProfile();
                activity.contactName = user.getDisplayName();
                activity.nameText.setText(activity.contactName);
                if (profile != null) {
                    if (!TextUtils.isEmpty(profile.getCompanyName())) {
                        activity.selfDescText.setText(profile.getCompanyName());
                    }
                    // The helper decodes the image off the main thread and sets it here.
                    activity.contactHelper.loadHeadImage(activity.headImage, profile.getAvatar(), true);
                }
            }
        });
    }
}
