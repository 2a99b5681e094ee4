// Stand-in for the message monitor SDK: ILog, written from what the program's callers use.
package com.taobao.taobao.message.monitor.model;

public interface ILog {
}
