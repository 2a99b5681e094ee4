package com.alibaba.icbu.openatm.activity.seller;

import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.openatm.AtmLog;
import com.alibaba.icbu.openatm.helpers.DialogUtils;
import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * Answer of the account search of AtmAccountSearchActivity: on the main thread it closes the
 * progress dialog and opens the profile of the account found, or says that none was found.
 */
class SearchAccountCallback implements IWxCallback {
    private final AtmAccountSearchActivity activity;

    SearchAccountCallback(AtmAccountSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * result[0] is the IM account id that was found.
     */
    @Override
    public void onSuccess(Object... result) {
        final String targetId = result != null && result.length > 0 && result[0] instanceof String
                ? (String) result[0] : null;
        if (targetId == null) {
            onError(-1, "no account in the answer");
            return;
        }
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss(activity.searchingDialog);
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
    public void onError(int code, final String info) {
        AtmLog.error(AtmAccountSearchActivity.TAG, "search failed: " + code + " " + info);
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss(activity.searchingDialog);
                DialogUtils.showToast(activity, R.string.ascmi_friends_noexist);
            }
        });
    }

    @Override
    public void onProgress(int progress) {
    }
}
