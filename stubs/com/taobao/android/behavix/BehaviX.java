// Stand-in for the outside library com.taobao.android.behavix (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public class BehaviX {
    private static final BehaviX INSTANCE = new BehaviX();
    private volatile String userId;

    public static BehaviX getInstance() {
        return INSTANCE;
    }
    public void updateUserId(String userId) {
        this.userId = userId;
    }
    public static Context getApplication() {
        return null;
    }
    public void getPackageName() {}
    public static String getTTID() {
        return null;
    }
    /** The behaviour collector never starts here, so its init never ends. */
    public static boolean isInitEnd() {
        return false;
    }
    public void registerReceiver(BroadcastReceiver arg0, IntentFilter arg1) {}
}
