// Stand-in for the message monitor SDK: LogProcessor, written from what the program's callers use.
package com.taobao.taobao.message.monitor.core;

public class LogProcessor {
}
