package com.alibaba.icbu.openatm.activity.seller;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.util.ImUtils;
import android.os.Message;
import android.view.View;

/**
 * The blacklist button of AtmProfileActivity takes the contact off the blacklist; the answer reaches
 * BlacklistCallback (arg1 0, arg2 1 when it worked).
 */
class RemoveBlacklistListener implements View.OnClickListener {
    private final AtmProfileActivity activity;

    RemoveBlacklistListener(AtmProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        v.setEnabled(false);
        try {
            ImEngine.with().getImContactService().unblockUser(ImUtils.getLoginIdByLongId(activity.targetId), new ImCallback() {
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
        Message.obtain(activity.blacklistHandler, 0, 0, ok ? 1 : 0).sendToTarget();
    }
}
