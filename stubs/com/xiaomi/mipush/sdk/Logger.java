// Stand-in for the Xiaomi push SDK: no push channel; no message arrives. Only the members the program calls, written from its callers.
package com.xiaomi.mipush.sdk;

import android.app.Application;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    public static void disablePushFileLog(Application arg0) {}
    public static void setLogger(Application arg0, LoggerInterface arg1) {}
}
