/*
 * Stand-in for the push notification SDK (agoo): base of the service that the SDK hands
 * notification messages to. An intent it gets is passed to onMessage.
 */
package com.taobao.agoo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class TaobaoBaseIntentService extends IntentService {

    public TaobaoBaseIntentService() {
        super("TaobaoBaseIntentService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(getApplicationContext(), intent);
        }
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String deviceToken);

    protected abstract void onUnregistered(Context context, String deviceToken);
}
