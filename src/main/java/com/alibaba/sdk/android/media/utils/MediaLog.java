// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.utils;

import java.io.IOException;
import org.json.JSONException;

/**
 * Every method has an empty body: log calls print nothing, and setEnabled changes nothing.
 */
public class MediaLog {
    public static void d(String arg0, String arg1) {}
    public static void e(String arg0, String arg1) {}
    public static void i(String arg0, String arg1) {}
    /**
     * All four printStack overloads do nothing; which one a caller binds to is chosen at compile
     * time by the argument's static type.
     */
    public static void printStack(IOException arg0) {}
    public static void printStack(Exception arg0) {}
    public static void printStack(Throwable arg0) {}
    public static void printStack(JSONException arg0) {}
    public static void setEnabled(boolean arg0) {}
    public static void w(String arg0, String arg1) {}
}
