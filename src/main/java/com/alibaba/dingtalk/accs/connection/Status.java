package com.alibaba.dingtalk.accs.connection;

public class Status {
    public static final com.alibaba.dingtalk.accs.connection.Status CONNECTED = null;
    public static final com.alibaba.dingtalk.accs.connection.Status DISCONNECTED = null;
    public static final com.alibaba.dingtalk.accs.connection.Status INIT = null;
}
