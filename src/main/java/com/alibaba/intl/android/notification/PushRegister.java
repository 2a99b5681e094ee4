/*
 * Registers a not-exported broadcast receiver for the full-screen notification click and deleted
 * actions, reached through a lazily created singleton.
 */
package com.alibaba.intl.android.notification;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.alibaba.intl.android.notification.fullscreen.NotificationFullScreenDeletedAndClickReceiver;

public class PushRegister {
    private static volatile PushRegister instance;

    private PushRegister() {
    }

    public static PushRegister getInstance() {
        return SingletonHolder.INSTANCE;
    }
    public static class SingletonHolder {
        private static final PushRegister INSTANCE = new PushRegister();

        private SingletonHolder() {
        }
    }
    /**
     * Each call registers a new receiver instance, so calling it twice makes two receivers handle
     * every matching broadcast.
     */
    public void register(Context context) {
        registerFullScreenDeletedBroadcast(context);
    }

    private void registerFullScreenDeletedBroadcast(Context context) {
        // Any exception from registration is swallowed; the app then runs without the receiver
        // instead of crashing.
        try{
            NotificationFullScreenDeletedAndClickReceiver  deleteReceiver = new NotificationFullScreenDeletedAndClickReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.alibaba.intl.android.notification.fullscreen.click");
            filter.addAction("com.alibaba.intl.android.notification.fullscreen.deleted");
            // On Android 13 and later, the platform call takes the not-exported flag directly;
            // older versions go through ContextCompat with the same flag, so the receiver gets no
            // broadcasts from other apps.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(deleteReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            }else{
                ContextCompat.registerReceiver(context, deleteReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        }catch (Exception e){

        }
    }
}
