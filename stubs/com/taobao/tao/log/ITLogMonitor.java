// Stand-in for the log SDK's monitor slot: what watches the log SDK remotely.
package com.taobao.tao.log;

public interface ITLogMonitor {
}
