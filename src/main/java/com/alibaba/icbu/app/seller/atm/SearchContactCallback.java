/*
 * Called by the IM search with the found contact's id as the first result. Both the success and
 * error paths move to the activity's handler, where the search progress dialog is dismissed before
 * anything else is shown. A success without a usable String id is routed through onError, so the
 * user sees the same not-found toast.
 */
package com.alibaba.icbu.app.seller.atm;

import android.content.Intent;
import android.util.Log;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.DialogHelper;
import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * Answer of the contact search of AtmAccountSearchActivity: on the main thread it closes the
 * progress dialog and opens the profile of the contact found (result[0], its IM account id), or
 * says that none was found.
 */
class SearchContactCallback implements IWxCallback {
    private final AtmAccountSearchActivity activity;

    SearchContactCallback(AtmAccountSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... result) {
        // An empty or null result, or anything other than a String at index 0, counts as no
        // contact.
        final String targetId = result != null && result.length > 0 && result[0] instanceof String
                ? (String) result[0] : null;
        if (targetId == null) {
            onError(-1, "no contact in the answer");
            return;
        }
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                DialogHelper.dismiss(activity.searchProgressDialog);
                // If the screen is already finishing, the profile is not opened, but the dialog is
                // still dismissed.
                if (!activity.isFinishing()) {
                    Intent intent = new Intent(activity, AtmProfileActivity.class);
                    intent.putExtra("targetId", targetId);
                    intent.putExtra("isAddFriend", true);
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onError(int code, String info) {
        // The error code and info go only to the log, and the user sees one generic message.
        Log.w(AtmAccountSearchActivity.TAG, "search failed: " + code + " " + info);
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                DialogHelper.dismiss(activity.searchProgressDialog);
                DialogHelper.showToast(activity, R.string.ascmi_friends_noexist);
            }
        });
    }

    /**
     * Progress reports are ignored.
     */
    @Override
    public void onProgress(int progress) {
    }
}
