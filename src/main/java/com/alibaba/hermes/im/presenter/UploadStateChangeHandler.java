/*
 * Turns local upload progress broadcasts into calls on registered observers. onCreate registers
 * one LocalBroadcastManager receiver for the progressChange action, and onDestroy unregisters it,
 * so observers hear nothing before onCreate or after onDestroy. Each matching broadcast has its
 * message ids, state and progress read out and passed to every observer currently in the list.
 * Observers can be added or removed at any time, and null observers are ignored.
 */
package com.alibaba.hermes.im.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

public class UploadStateChangeHandler {

    /**
     * The same context gives the LocalBroadcastManager for both registering and unregistering, so
     * both act on the same manager.
     */
    private Context mContext;

    public interface UploadStateObserver {
        /**
         * state is 0 and progress is -1 when the broadcast lacks those extras, and the ids are
         * null when missing.
         */
        public void onUploadStateChanged(Intent intent, String messageId, String messageClientId, int state, int progress);
    }

    /**
     * Created on the first add and null until then. Duplicates are allowed, so an observer added
     * twice is notified twice per broadcast.
     */
    private List<UploadStateObserver> mStateObserverList;

    public UploadStateChangeHandler(Context context, String conversationId) {
        mContext = context;
    }

    private void notifyProgressChanged(Intent intent, String messageId, String messageClientId, int state, int progress) {
        // With no list or an empty list, the broadcast is simply dropped.
        if (mStateObserverList != null && mStateObserverList.size() > 0) {
            for (UploadStateObserver observer : mStateObserverList) {
                observer.onUploadStateChanged(intent, messageId, messageClientId, state, progress);
            }
        }
    }

    private BroadcastReceiver mBroadcastReceiver;

    private void registerBroadcastReceiver() {
        // Calling onCreate twice without onDestroy registers only one receiver.
        if (mBroadcastReceiver != null) {
            return;
        }
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts with any other action, or a null intent, are ignored.
                if (intent != null && "com.alibaba.intent.action.progressChange".equals(intent.getAction())) {
                    String messageId = intent.getStringExtra("messageId");
                    String messageClientId = intent.getStringExtra("messageClientId");
                    int state = intent.getIntExtra("state", 0);
                    int progress = intent.getIntExtra("progress", -1);
                    notifyProgressChanged(intent, messageId, messageClientId, state, progress);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alibaba.intent.action.progressChange");

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mContext);
        manager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unregisterBroadcastReceiver() {
        BroadcastReceiver broadcastReceiver = mBroadcastReceiver;
        // The field is cleared first so a later onCreate can register a fresh receiver; a second
        // onDestroy finds null and does nothing.
        mBroadcastReceiver = null;
        if (broadcastReceiver != null) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mContext);
            manager.unregisterReceiver(broadcastReceiver);
        }
    }

    // 上层相关方法

    public void addUploadStateObserver(UploadStateObserver observer) {
        if (observer == null) {
            return;
        }
        if (mStateObserverList == null) {
            mStateObserverList = new ArrayList<UploadStateObserver>();
        }
        // No duplicate check: the same observer may sit in the list more than once.
        mStateObserverList.add(observer);
    }

    public void removeUploadStateObserver(UploadStateObserver observer) {
        if (observer == null) {
            return;
        }
        if (mStateObserverList != null) {
            // List.remove(Object) drops only the first match, so an observer added twice still
            // gets one notification per broadcast after a single remove.
            mStateObserverList.remove(observer);
        }
    }

    /**
     * Must run before any progress broadcast can reach the observers.
     */
    public void onCreate() {
        registerBroadcastReceiver();
    }

    public void onDestroy() {
        // Stops delivery; the observer list is kept, so observers added earlier are notified again
        // after a later onCreate.
        unregisterBroadcastReceiver();
    }
}
