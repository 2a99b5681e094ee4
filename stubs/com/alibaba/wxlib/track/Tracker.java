// Stand-in for the wxlib support library of the IM SDK: Tracker, written from what the program's callers use.
package com.alibaba.wxlib.track;

public class Tracker {
    public static void beginStep(String arg0, String arg1) {}
}
