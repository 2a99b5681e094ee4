/*
 * Two static sequence lookups, each taking any object and returning 0.
 */
package com.alibaba.tcms;

public class Sequence {
    public static int getActionNotifySeq(Object arg0) { return 0; }
    public static int getCurrentSeq(Object arg0) { return 0; }
}
