package com.alibaba.icbu.openatm.activity.seller;

import android.alibaba.openatm.callback.ImCallback;
import android.os.Message;

import com.alibaba.icbu.openatm.AtmLog;
import com.alibaba.icbu.openatm.provider.data.UserProfile;

/**
 * Shows the own profile that AtmContext.fetch brings on AtmProfileSelfActivity, on the main thread
 * and without asking again.
 */
class ProfileSyncCallback implements ImCallback<UserProfile> {
    private final AtmProfileSelfActivity activity;

    ProfileSyncCallback(AtmProfileSelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final UserProfile profile) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    Message msg = Message.obtain();
                    msg.obj = profile;
                    msg.arg1 = 0;
                    activity.handleMessage(msg);
                }
            }
        });
    }

    @Override
    public void onError(Throwable error, String description) {
        AtmLog.error("AtmProfileSelfActivity", "own profile failed: " + description);
    }
}
