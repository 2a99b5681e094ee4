package com.alibaba.tcms;

public class LogMonitorManager {
}
