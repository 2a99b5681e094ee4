/*
 * Both static methods return fixed defaults: no application and not debug.
 */
package com.taobao.msg.messagekit.util;

public class Env {
    public static android.content.Context getApplication() { return null; }
    public static boolean isDebug() { return false; }
}
