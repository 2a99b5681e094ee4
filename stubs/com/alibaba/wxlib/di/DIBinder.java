// Stand-in for the wxlib support library of the IM SDK: DIBinder, written from what the program's callers use.
package com.alibaba.wxlib.di;

public class DIBinder {
    public static void bindDenpendency(String arg0, Object arg1) {}
}
