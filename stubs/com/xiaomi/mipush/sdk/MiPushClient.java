// Stand-in for the Xiaomi push SDK: no push channel; no message arrives. Only the members the program calls, written from its callers.
package com.xiaomi.mipush.sdk;

import android.app.Application;
import java.util.List;

public class MiPushClient {
    public static void clearNotification(Application arg0) {}
    public static List<String> getAllAlias(Application arg0) {
        return null;
    }
    public static void setAlias(Application arg0, String arg1, Object arg2) {}
    public static void unsetAlias(Application arg0, String arg1, Object arg2) {}
}
