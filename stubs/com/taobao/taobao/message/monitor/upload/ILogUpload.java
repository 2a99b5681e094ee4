// Stand-in for the message monitor SDK: ILogUpload, written from what the program's callers use.
package com.taobao.taobao.message.monitor.upload;

public interface ILogUpload {
}
