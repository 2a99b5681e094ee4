package com.alibaba.icbu.openatm.activity.seller;

import android.alibaba.openatm.callback.ImCallback;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alibaba.icbu.openatm.AtmLog;

/**
 * Shows the own profile that a sync brings on a profile screen, on the main thread and without
 * asking again: the profile reaches the screen's handleMessage as msg.obj with arg1 0. Serves
 * ProfileSyncCallback and the seller SelfProfileCallback.
 */
public class OwnProfileCallback<T> implements ImCallback<T> {
    private final Activity activity;
    private final Handler.Callback screen;

    protected OwnProfileCallback(Activity activity, Handler.Callback screen) {
        this.activity = activity;
        this.screen = screen;
    }

    @Override
    public void onSuccess(final T profile) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    Message msg = Message.obtain();
                    msg.obj = profile;
                    msg.arg1 = 0;
                    screen.handleMessage(msg);
                }
            }
        });
    }

    @Override
    public void onError(Throwable error, String description) {
        AtmLog.error("AtmProfileSelfActivity", "own profile failed: " + description);
    }
}
