/*
 * Disables the tapped button, finds the ImUser for targetId and answers the request through
 * ackAddContact. Each outcome ends in one message to profileHandler: no user, an error callback,
 * success, or a RuntimeException thrown on the way.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.util.ImUtils;
import android.os.Message;
import android.view.View;

/**
 * The accept button of AtmProfileActivity accepts the contact's friend request; the answer reaches
 * RequestCallback (arg1 1 for accept, arg2 1 when it worked). IgnoreClickListener turns it down instead.
 */
class AcceptClickListener implements View.OnClickListener {
    private final AtmProfileActivity activity;
    /**
     * Decides both the accept flag sent to the service and the kind reported in arg1.
     */
    private final boolean accept;

    AcceptClickListener(AtmProfileActivity activity) {
        this(activity, true);
    }

    AcceptClickListener(AtmProfileActivity activity, boolean accept) {
        this.activity = activity;
        this.accept = accept;
    }

    @Override
    public void onClick(View v) {
        // Disabled at once, so a second tap cannot send a second answer while this one runs.
        v.setEnabled(false);
        // Computed once and final, so the anonymous callback can use it.
        final int kind = accept ? 1 : 0;
        try {
            // targetId is turned into a login id before the user lookup.
            ImUser user = ImContextFactory.getInstance().with().getUser(ImUtils.getLoginIdByLongId(activity.targetId));
            if (user == null) {
                answer(kind, false);
                return;
            }
            ImEngine.with().getImContactService().ackAddContact(user, accept, null, new ImCallback() {
                @Override
                public void onSuccess(Object result) {
                    answer(kind, true);
                }

                @Override
                public void onError(Throwable error, String description) {
                    answer(kind, false);
                }
            });
        } catch (RuntimeException e) {
            answer(kind, false);
        }
    }

    private void answer(int kind, boolean ok) {
        // what is 0, arg1 is kind and arg2 is 1 or 0; the Message is handled on profileHandler's
        // thread.
        Message.obtain(activity.profileHandler, 0, kind, ok ? 1 : 0).sendToTarget();
    }
}
