// Stand-in for the wxlib support library of the IM SDK: CallJNI, written from what the program's callers use.
package com.alibaba.wxlib.jnilib;

public class CallJNI {
    public static void init() {}
    public static void java_setDebug(int arg0) {}
}
