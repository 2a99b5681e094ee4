/*
 * Two static, argument-free calls for the TCMS connection: one to start it, one to stop it.
 */
package com.alibaba.tcms;

public class TcmsIOManager {
    public static void startTcmsConnection() {}
    public static void stopTcmsConnection() {}
}
