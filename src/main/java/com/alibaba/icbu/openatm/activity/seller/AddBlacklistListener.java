/*
 * Disables the tapped button, turns targetId into a login id and calls blockUser or unblockUser
 * with one shared callback. Success, an error callback or a thrown RuntimeException each post
 * exactly one message to blacklistHandler.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.util.ImUtils;
import android.os.Message;
import android.view.View;

/**
 * The blacklist button of AtmProfileActivity puts the contact on the blacklist; the answer reaches
 * BlacklistCallback (arg1 1, arg2 1 when it worked). RemoveBlacklistListener takes it off instead (arg1 0).
 */
class AddBlacklistListener implements View.OnClickListener {
    private final AtmProfileActivity activity;
    /**
     * Picks both the service call and arg1, so the reported direction always matches the request.
     */
    private final boolean add;

    AddBlacklistListener(AtmProfileActivity activity) {
        this(activity, true);
    }

    AddBlacklistListener(AtmProfileActivity activity, boolean add) {
        this.activity = activity;
        this.add = add;
    }

    @Override
    public void onClick(View v) {
        v.setEnabled(false);
        try {
            String loginId = ImUtils.getLoginIdByLongId(activity.targetId);
            // One callback serves both directions, since answer reads add itself.
            ImCallback callback = new ImCallback() {
                @Override
                public void onSuccess(Object result) {
                    answer(true);
                }

                @Override
                public void onError(Throwable error, String description) {
                    answer(false);
                }
            };
            if (add) {
                ImEngine.with().getImContactService().blockUser(loginId, callback);
            } else {
                ImEngine.with().getImContactService().unblockUser(loginId, callback);
            }
        } catch (RuntimeException e) {
            // A failure here still posts a message, so BlacklistCallback shows the failure toast
            // and enables the buttons again.
            answer(false);
        }
    }

    private void answer(boolean ok) {
        // arg1 comes from add, not from the result; arg2 carries success.
        Message.obtain(activity.blacklistHandler, 0, add ? 1 : 0, ok ? 1 : 0).sendToTarget();
    }
}
