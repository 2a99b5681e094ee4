// Stand-in for the message monitor SDK: ILogProcessor, written from what the program's callers use.
package com.taobao.taobao.message.monitor.core;

public interface ILogProcessor {
}
