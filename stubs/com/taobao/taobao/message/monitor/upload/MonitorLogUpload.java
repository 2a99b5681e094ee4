// Stand-in for the message monitor SDK: MonitorLogUpload, written from what the program's callers use.
package com.taobao.taobao.message.monitor.upload;

public class MonitorLogUpload {
}
