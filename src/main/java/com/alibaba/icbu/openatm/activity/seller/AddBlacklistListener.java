package com.alibaba.icbu.openatm.activity.seller;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.util.ImUtils;
import android.os.Message;
import android.view.View;

/**
 * The blacklist button of AtmProfileActivity puts the contact on the blacklist; the answer reaches
 * BlacklistCallback (arg1 1, arg2 1 when it worked).
 */
class AddBlacklistListener implements View.OnClickListener {
    private final AtmProfileActivity activity;

    AddBlacklistListener(AtmProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        v.setEnabled(false);
        try {
            ImEngine.with().getImContactService().blockUser(ImUtils.getLoginIdByLongId(activity.targetId), new ImCallback() {
                @Override
                public void onSuccess(Object result) {
                    answer(true);
                }

                @Override
                public void onError(Throwable error, String description) {
                    answer(false);
                }
            });
        } catch (RuntimeException e) {
            answer(false);
        }
    }

    private void answer(boolean ok) {
        Message.obtain(activity.blacklistHandler, 0, 1, ok ? 1 : 0).sendToTarget();
    }
}
