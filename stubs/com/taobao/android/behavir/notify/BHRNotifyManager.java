// Stand-in for the outside library com.taobao.android.behavir.notify (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.notify;

import android.content.Intent;

public class BHRNotifyManager {
    public static void sendBroadCastInMainThread(Intent arg0) {}
}
