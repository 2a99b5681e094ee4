// Stand-in for the outside library com.xiaomi.mipush.sdk (not served by a registry): only the members the program calls, written from its callers.
package com.xiaomi.mipush.sdk;

import android.app.Application;

public class MiPushClient {
    public static void clearNotification(Application arg0) {}
    public static void getAllAlias(Application arg0) {}
    public static void setAlias(Application arg0, String arg1, Object arg2) {}
    public static void unsetAlias(Application arg0, String arg1, Object arg2) {}
}
