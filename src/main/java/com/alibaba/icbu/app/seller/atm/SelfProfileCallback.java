package com.alibaba.icbu.app.seller.atm;

import android.util.Log;

import com.alibaba.icbu.app.seller.atm.data.ChatMessageData;
import com.alibaba.icbu.openatm.activity.seller.OwnProfileCallback;

/**
 * Shows the own profile that AtmManager.syncSelfProfile brings on AtmProfileSelfActivity, on the
 * main thread and without asking again.
 */
class SelfProfileCallback extends OwnProfileCallback<ChatMessageData> {
    SelfProfileCallback(AtmProfileSelfActivity activity) {
        super(activity, activity);
    }

    @Override
    public void onError(Throwable error, String description) {
        Log.w("AtmProfileSelfActivity", "own profile failed: " + description);
    }
}
