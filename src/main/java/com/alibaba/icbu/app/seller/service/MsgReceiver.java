/*
 * Broadcast receiver with a private constructor and a static instance slot that starts null;
 * onReceive ignores every intent.
 */
package com.alibaba.icbu.app.seller.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MsgReceiver extends BroadcastReceiver {

    public static MsgReceiver instance = null;

    private MsgReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
