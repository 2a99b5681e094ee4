// Stand-in for the message monitor SDK: LogUploadMemCache, written from what the program's callers use.
package com.taobao.taobao.message.monitor.core;

public class LogUploadMemCache {
}
