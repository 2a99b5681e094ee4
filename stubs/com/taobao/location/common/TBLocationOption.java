/*
 * Stand-in for the location service (com.taobao.location.common): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.location.common;

public class TBLocationOption {
    public static Object Accuracy;
    public static Object DataModel;
    public static Object TimeLimit;
    public static Object Timeout;
}
