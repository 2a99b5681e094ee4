// Stand-in for the DingPaaS AIM messaging SDK: DPSLogHandler, receives the engine's log lines.
package com.alibaba.dingpaas.base;

public interface DPSLogHandler {
    void onLog(DPSLogLevel logLevel, String log);
}
