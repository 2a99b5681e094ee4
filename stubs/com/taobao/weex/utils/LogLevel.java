/*
 * Stand-in for the Weex script engine (com.taobao.weex.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.utils;

public class LogLevel {
    public int ALL;
    public int DEBUG;
    public int ERROR;
    public int INFO;
    public int OFF;
    public int VERBOSE;
    public int WARN;
}
