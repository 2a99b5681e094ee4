/*
 * Declares a started service that returns no binder and adds nothing to the default Service
 * lifecycle.
 */
package com.alibaba.icbu.alisupplier.mc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class MainKeepService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
