package com.alibaba.intl.android.notification;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nirvana.core.bus.route.RouteBus;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

/**
 * Opened by a tap on a push notification: counts the click, then opens what the notification
 * carries, either the wrapped pending intent ("warpIntent") or the native page of its schema
 * ("nativeSchema"), and closes itself.
 */
public class CommonNotificationDispatcher extends Activity {

    private static final String TAG = "CommonNotificationDispatcher";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatch(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        dispatch(intent);
        finish();
    }

    private void dispatch(Intent intent) {
        if (intent == null) {
            return;
        }
        String msgType = intent.getStringExtra("msgType");
        String msgTag = intent.getStringExtra("msgTag");
        PushTrackUtils.track(msgTag, PushTrackUtils.TRACK_ACTION_CLICK, msgType);
        PendingIntent wrapped = intent.getParcelableExtra("warpIntent");
        if (wrapped != null) {
            try {
                wrapped.send();
            } catch (PendingIntent.CanceledException e) {
                Log.w(TAG, "notification target is gone", e);
            }
            return;
        }
        String nativeSchema = intent.getStringExtra("nativeSchema");
        if (!TextUtils.isEmpty(nativeSchema)) {
            RouteBus.getInstance().jumpToPageByAnnotationSchemeHost(this, nativeSchema, new Intent());
        }
    }
}
