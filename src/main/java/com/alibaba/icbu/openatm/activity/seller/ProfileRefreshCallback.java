/*
 * Posts the server's contact to selfHandler with arg1 0, so no further server fetch is asked for.
 * It keeps arg2 from the activity's current isBlacklisted flag. Errors are only logged, so the
 * profile already shown stays.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.alibaba.openatm.callback.ImCallback;
import android.os.Message;

import com.alibaba.icbu.openatm.AtmLog;
import com.alibaba.icbu.openatm.provider.data.ContactInfo;

/**
 * Shows the profile that the server sent for AtmProfileActivity, without asking again.
 */
class ProfileRefreshCallback implements ImCallback<ContactInfo> {
    private final AtmProfileActivity activity;

    ProfileRefreshCallback(AtmProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ContactInfo contact) {
        Message.obtain(activity.selfHandler, 0, 0, activity.isBlacklisted ? 1 : 0, contact).sendToTarget();
    }

    @Override
    public void onError(Throwable error, String description) {
        AtmLog.error(AtmProfileActivity.TAG, "profile of " + activity.targetId + " failed: " + description);
    }
}
