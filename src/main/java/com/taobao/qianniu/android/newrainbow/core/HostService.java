package com.taobao.qianniu.android.newrainbow.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.taobao.daldafen.android.newrainbow.base.util.Utils;

/**
 * The host side of the channel as a service: guests bind to it (AgentCore) and get the RApi
 * executor that HostCore attaches when it is initialised. HostCore starts it while the channel
 * runs, so the process is kept, and stops it when the channel stops.
 */
public class HostService extends Service {
    private static final String TAG = "HostService";

    private static volatile IBinder sRemoteAgent;

    static void attach(IBinder remoteAgent) {
        sRemoteAgent = remoteAgent;
    }

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, HostService.class));
        } catch (Exception e) {
            // A start refused by the system (e.g. from the background) leaves the binding alone.
            Utils.logE(TAG, "start failed " + e.getMessage());
        }
    }

    public static void stop(Context context) {
        try {
            context.stopService(new Intent(context, HostService.class));
        } catch (Exception e) {
            Utils.logE(TAG, "stop failed " + e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null until HostCore is initialised; the guest then gets no connection and retries later.
        return sRemoteAgent;
    }
}
