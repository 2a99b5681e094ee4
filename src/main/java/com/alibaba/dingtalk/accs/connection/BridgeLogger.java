package com.alibaba.dingtalk.accs.connection;

public class BridgeLogger {
}
