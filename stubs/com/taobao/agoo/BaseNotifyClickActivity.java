/*
 * Stand-in for the push notification SDK (agoo): the activity that a vendor push notification
 * opens. It hands the intent that started it to onMessage.
 */
package com.taobao.agoo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class BaseNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            onMessage(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            onMessage(intent);
        }
    }

    /** The push system that delivered the notification. */
    public String getLauncherSysType() {
        return null;
    }

    public abstract void onMessage(Intent intent);
}
