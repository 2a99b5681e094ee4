// Stand-in for the message monitor SDK: DaiMoniterLogUpload, written from what the program's callers use.
package com.taobao.taobao.message.monitor.upload;

public class DaiMoniterLogUpload {
}
