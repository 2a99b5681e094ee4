// Stand-in for the message SDK wrapper: DataCallback, written from what the program's callers use.
package com.taobao.messagesdkwrapper.internal.tool.callback;

public interface DataCallback {
}
