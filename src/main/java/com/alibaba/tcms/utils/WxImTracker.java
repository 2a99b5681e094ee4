/*
 * Single-method callback taking a name and a String-to-String map.
 */
package com.alibaba.tcms.utils;

public interface WxImTracker {
    void monitor(String arg0, java.util.Map<String, String> arg1);
}
