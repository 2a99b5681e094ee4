package com.alibaba.icbu.app.seller.atm;

import android.alibaba.openatm.callback.ImCallback;
import android.os.Message;
import android.util.Log;

import com.alibaba.icbu.app.seller.atm.data.ChatMessageData;

/**
 * Shows the own profile that AtmManager.syncSelfProfile brings on AtmProfileSelfActivity, on the
 * main thread and without asking again.
 */
class SelfProfileCallback implements ImCallback<ChatMessageData> {
    private final AtmProfileSelfActivity activity;

    SelfProfileCallback(AtmProfileSelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final ChatMessageData profile) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    Message msg = Message.obtain();
                    msg.obj = profile;
                    msg.arg1 = 0;
                    activity.handleMessage(msg);
                }
            }
        });
    }

    @Override
    public void onError(Throwable error, String description) {
        Log.w("AtmProfileSelfActivity", "own profile failed: " + description);
    }
}
