/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.log): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.log;

public class DXRemoteLog {
    public static void remoteLogi(String p0) {
    }
}
