/*
 * Public fields: an appkey, a field f and three untyped values p1 to p3.
 */
package com.alibaba.tcms;

public class NtfCommandVO {
    public CharSequence appkey;
    public String f;
    public Object p1;
    public Object p2;
    public Object p3;
}
