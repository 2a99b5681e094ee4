/*
 * Stand-in for the push channel SDK (accs): base of the app's long-lived channel service. It
 * binds nothing.
 */
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class BaseService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
