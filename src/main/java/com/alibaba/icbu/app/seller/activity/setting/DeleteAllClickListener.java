/*
 * Shows a confirmation dialog whose positive button alone calls the conversation service to delete
 * every conversation. The service's callback does nothing on success and posts an error toast on
 * failure.
 */
package com.alibaba.icbu.app.seller.activity.setting;

import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.content.DialogInterface;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.DialogHelper;

/**
 * "Delete all dialogues": once confirmed, deletes every chat conversation of the signed-in
 * account; a failure says so.
 */
class DeleteAllClickListener implements View.OnClickListener {
    private final ATMSetActivity activity;

    DeleteAllClickListener(ATMSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The cancel button gets a null listener and the trailing arguments are null, so nothing
        // else in this class runs on cancel.
        DialogHelper.showDialog(activity, null, activity.getString(R.string.common_confirm_to_delete),
                activity.getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAll();
                    }
                }, activity.getString(R.string.cancel), null, null, null);
    }

    private void deleteAll() {
        ImContextFactory.getInstance().with().getConversationService().deleteAllConversations(new ImCallback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onError(Throwable error, String description) {
                // The toast is posted to the UI thread and skipped once the page is finishing, so
                // a reply that comes after the page closes shows nothing.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing()) {
                            DialogHelper.showToast(activity, R.string.error);
                        }
                    }
                });
            }
        });
    }
}
