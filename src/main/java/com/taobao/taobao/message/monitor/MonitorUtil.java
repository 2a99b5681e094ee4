package com.taobao.taobao.message.monitor;

public class MonitorUtil {
}
