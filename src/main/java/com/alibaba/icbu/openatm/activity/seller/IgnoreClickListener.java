package com.alibaba.icbu.openatm.activity.seller;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.util.ImUtils;
import android.os.Message;
import android.view.View;

/**
 * The ignore button of AtmProfileActivity turns the contact's friend request down; the answer reaches
 * RequestCallback (arg1 0 for ignore, arg2 1 when it worked).
 */
class IgnoreClickListener implements View.OnClickListener {
    private final AtmProfileActivity activity;

    IgnoreClickListener(AtmProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        v.setEnabled(false);
        final int kind = false ? 1 : 0;
        try {
            ImUser user = ImContextFactory.getInstance().with().getUser(ImUtils.getLoginIdByLongId(activity.targetId));
            if (user == null) {
                answer(kind, false);
                return;
            }
            ImEngine.with().getImContactService().ackAddContact(user, false, null, new ImCallback() {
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
        Message.obtain(activity.profileHandler, 0, kind, ok ? 1 : 0).sendToTarget();
    }
}
