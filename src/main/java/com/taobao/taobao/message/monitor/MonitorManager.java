package com.taobao.taobao.message.monitor;

public class MonitorManager {
    public static Object init(com.taobao.message.launcher.init.MessageMonitorApplicationImpl arg0, String arg1) { return null; }
}
