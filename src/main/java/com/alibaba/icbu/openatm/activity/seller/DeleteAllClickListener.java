/*
 * Asks for confirmation on click, and only the positive button runs deleteAll, which asks the IM
 * conversation service to remove every conversation. The cancel button has a null listener, so it
 * just dismisses the dialog. Success does nothing here, and failures, whether reported or thrown,
 * are only logged under the activity's tag. The screen therefore gives no feedback either way.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImCallback;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.alibaba.icbu.openatm.AtmLog;
import com.alibaba.icbu.openatm.StringIds;

/**
 * The delete-all button of AtmSetActivity: after a confirmation it deletes every conversation in
 * the IM service.
 */
class DeleteAllClickListener implements View.OnClickListener {
    /**
     * The same log tag is used for both the reported and the thrown failure.
     */
    private static final String TAG = "AtmSetActivity";
    private final AtmSetActivity activity;

    DeleteAllClickListener(AtmSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(activity)
                .setMessage(StringIds.delete)
                .setNegativeButton(StringIds.cancel, null)
                .setPositiveButton(StringIds.ensure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAll();
                    }
                })
                .show();
    }

    private void deleteAll() {
        try {
            // The callback is a raw ImCallback, and its result is ignored.
            ImEngine.with().getImConversationService().deleteAllConversations(new ImCallback() {
                @Override
                public void onSuccess(Object result) {
                }

                @Override
                public void onError(Throwable error, String description) {
                    AtmLog.error(TAG, "delete all conversations failed: " + description);
                }
            });
        } catch (RuntimeException e) {
            // Thrown failures are caught so a confirmed delete cannot crash the settings screen.
            AtmLog.error(TAG, "delete all conversations failed: " + e);
        }
    }
}
